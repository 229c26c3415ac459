/*
 * Builds a fixed list of 47 countries from Android string and drawable resources, then hands out
 * multiple-choice questions drawn from it. Each getNewQuestion call picks an unused correct
 * country and records it in playedIndexes. It then fills a five-slot array: four list indexes to
 * show as options, and in the last slot the option position that holds the correct country. The
 * index getters turn those slots into capitals, flag ids or shape ids, while getCountryName reads
 * the current correct country, so it only reflects a question once one has been generated. All
 * state lives in one instance and is reused across questions.
 */
package com.ralrinor.data;

import android.content.Context;

import com.ralrinor.beans.Country;
import com.ralrinor.geochallenge.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Question state lasts for the instance's life: played indexes accumulate, and the last answers
 * array stays current until the next question.
 */
public class GameData {

    /**
     * Used only to read string resources while the list is built.
     */
    private Context context;
    /**
     * Created after initList, which does not use it; generateAnswers draws every index and slot
     * from it.
     */
    private Random random;
    /**
     * Index into gameList of the current question's correct country; 0 until the first question.
     */
    private int correctIndex;
    /**
     * Option slot, 0 to 3, where correctIndex is placed; also stored in answers[4].
     */
    private int correctAnswer;
    /**
     * Replaced by a fresh array on every question, so a reference returned earlier keeps the old
     * question.
     */
    private int[] answers;
    private ArrayList<Country> gameList;
    /**
     * Every correctIndex used so far; nothing in this class removes entries, so a country is the
     * correct answer at most once per instance.
     */
    private ArrayList<Integer> playedIndexes;

    /**
     * Context must be assigned before initList, because initList resolves every name and capital
     * through it; random is only needed once questions are generated.
     */
    public GameData(Context newContext) {

        this.context = newContext;
        this.gameList = new ArrayList<>();
        this.playedIndexes = new ArrayList<>();

        this.initList();
        this.random = new Random();
    }

    /**
     * Returns the live answers array, not a copy; callers read options from slots 0 to 3 and the
     * correct slot from slot 4.
     */
    public int[] getNewQuestion() {
        generateAnswers();
        return this.answers;
    }

    private void generateAnswers() {

        // All slots start at -1, which no list index can equal, so the duplicate check below
        // ignores slots not yet filled.
        this.answers = new int[]{-1, -1, -1, -1, -1};

        // nextInt(4) yields 0 to 3, one of the four option slots.
        this.correctAnswer = random.nextInt(4);
        this.correctIndex = random.nextInt(this.gameList.size());

        // Redraw until the correct country is one not used before; each draw is uniform over the
        // whole list, so retries grow as playedIndexes fills.
        while (this.playedIndexes.contains(this.correctIndex)) {
            this.correctIndex = random.nextInt(this.gameList.size());
        }


        // Recorded at once, so a later call will not pick it again as the correct country.
        this.playedIndexes.add(this.correctIndex);

        // Fills all four option slots with distractors, including the one later overwritten by the
        // correct country, so distinct values are needed from at least five list entries.
        for (int i = 0; i < this.answers.length - 1; i++) {

            int randomIndex = random.nextInt(this.gameList.size());

            for (int z = 0; z < this.answers.length - 1; z++) {
                // Rejects a candidate equal to the correct country or to any slot already filled;
                // slots still at -1 never match.
                if (this.answers[z] == randomIndex || randomIndex == this.correctIndex) {
                    randomIndex = random.nextInt(this.gameList.size());
                    // a new candidate must be checked against all answers again
                    z = -1;
                }
            }

            // Each accepted value differs from every earlier slot, so the four distractors are
            // distinct list indexes.
            this.answers[i] = randomIndex;

        }

        // Example: correctAnswer 2, correctIndex 10, distractors 5, 31, 7, 20 give 5, 31, 10, 20
        // in slots 0 to 3; the distractor 7 is dropped.
        this.answers[correctAnswer] = this.correctIndex;
        // Slot 4 stores a position, not a list index, so the array above ends as 5, 31, 10, 20, 2.
        this.answers[4] = this.correctAnswer;
    }

    /**
     * Takes no index and reads correctIndex, so it follows the latest getNewQuestion call.
     */
    public String getCountryName() { return this.gameList.get(correctIndex).getCountry(); }
    /**
     * Expects a value from answers slots 0 to 3; slot 4 is a position, and passing it would look
     * up the wrong country.
     */
    public String getCapitalName(int countryIndex) { return this.gameList.get(countryIndex).getCapital(); }
    /**
     * Returns an R.drawable id from the chosen entry; the index has the same meaning as in
     * getCapitalName.
     */
    public int getFlagID(int countryIndex) { return this.gameList.get(countryIndex).getFlagID(); }
    public int getShapeID(int countryIndex) { return this.gameList.get(countryIndex).getShapeID(); }
    /**
     * Returns the internal list itself; changes made by a caller alter the pool questions draw
     * from.
     */
    public ArrayList<Country> getGameData() { return this.gameList; }
    /**
     * Relies on context, which the constructor sets before any call.
     */
    private String getString(int id) { return this.context.getResources().getString(id); }

    /**
     * Adds the 47 countries in a fixed order; list positions are the indexes that answers holds,
     * so reordering or inserting entries changes which country each index means.
     */
    private void initList() {

        //Albania
        this.gameList.add(createCountry(getString(R.string.albania),
                getString(R.string.albania_c),
                R.drawable.albania,
                R.drawable.albania_s));

        //Andorra
        this.gameList.add(createCountry(getString(R.string.andorra),
                getString(R.string.andorra_c),
                R.drawable.andorra,
                R.drawable.andorra_s));

        //Austria
        this.gameList.add(createCountry(getString(R.string.austria),
                getString(R.string.austria_c),
                R.drawable.austria,
                R.drawable.austria_s));

        //Belarus
        this.gameList.add(createCountry(getString(R.string.belarus),
                getString(R.string.belarus_c),
                R.drawable.belarus,
                R.drawable.belarus_s));

        //Belgium
        this.gameList.add(createCountry(getString(R.string.belgium),
                getString(R.string.belgium_c),
                R.drawable.belgium,
                R.drawable.belgium_s));

        //Bosnia
        this.gameList.add(createCountry(getString(R.string.bosnia),
                getString(R.string.bosnia_c),
                R.drawable.bosnia,
                R.drawable.bosnia_s));

        //Bulgaria
        this.gameList.add(createCountry(getString(R.string.bulgaria),
                getString(R.string.bulgaria_c),
                R.drawable.bulgaria,
                R.drawable.bulgaria_s));

        //Croatia
        this.gameList.add(createCountry(getString(R.string.croatia),
                getString(R.string.croatia_c),
                R.drawable.croatia,
                R.drawable.croatia_s));

        //Cyprus
        this.gameList.add(createCountry(getString(R.string.cyprus),
                getString(R.string.cyprus_c),
                R.drawable.cyprus,
                R.drawable.cyprus_s));

        //Czech republic
        this.gameList.add(createCountry(getString(R.string.czech),
                getString(R.string.czech_c),
                R.drawable.czech,
                R.drawable.czech_s));

        //Denmark
        this.gameList.add(createCountry(getString(R.string.denmark),
                getString(R.string.denmark_c),
                R.drawable.denmark,
                R.drawable.denmark_s));

        //Estonia
        this.gameList.add(createCountry(getString(R.string.estonia),
                getString(R.string.estonia_c),
                R.drawable.estonia,
                R.drawable.estonia_s));

        //Finland
        this.gameList.add(createCountry(getString(R.string.finlad),
                getString(R.string.finlad_c),
                R.drawable.finland,
                R.drawable.finland_s));

        //France
        this.gameList.add(createCountry(getString(R.string.france),
                getString(R.string.france_c),
                R.drawable.france,
                R.drawable.france_s));

        //Germany
        this.gameList.add(createCountry(getString(R.string.germany),
                getString(R.string.germany_c),
                R.drawable.germany,
                R.drawable.germany_s));

        //Greece
        this.gameList.add(createCountry(getString(R.string.greece),
                getString(R.string.greece_c),
                R.drawable.greece,
                R.drawable.greece_s));

        //Hungary
        this.gameList.add(createCountry(getString(R.string.hungary),
                getString(R.string.hungary_c),
                R.drawable.hungary,
                R.drawable.hungary_s));

        //Iceland
        this.gameList.add(createCountry(getString(R.string.iceland),
                getString(R.string.iceland_c),
                R.drawable.iceland,
                R.drawable.iceland_s));

        //Ireland
        this.gameList.add(createCountry(getString(R.string.ireland),
                getString(R.string.ireland_c),
                R.drawable.ireland,
                R.drawable.ireland_s));

        //Italy
        this.gameList.add(createCountry(getString(R.string.italy),
                getString(R.string.italy_c),
                R.drawable.italy,
                R.drawable.italy_s));

        //Kosovo
        this.gameList.add(createCountry(getString(R.string.kosovo),
                getString(R.string.kosovo_c),
                R.drawable.kosovo,
                R.drawable.kosovo_s));

        //Latvia
        this.gameList.add(createCountry(getString(R.string.latvia),
                getString(R.string.latvia_c),
                R.drawable.latvia,
                R.drawable.latvia_s));

        //Liechtenstein
        this.gameList.add(createCountry(getString(R.string.liechtenstein),
                getString(R.string.liechtenstein_c),
                R.drawable.liechtenstein,
                R.drawable.liechtenstein_s));

        //Lithuania
        this.gameList.add(createCountry(getString(R.string.lithuania),
                getString(R.string.lithuania_c),
                R.drawable.lithuania,
                R.drawable.lithuania_s));

        //Luxembourg
        this.gameList.add(createCountry(getString(R.string.luxembourg),
                getString(R.string.luxembourg_c),
                R.drawable.luxembourg,
                R.drawable.luxembourg_s));

        //Macedonia
        this.gameList.add(createCountry(getString(R.string.macedonia),
                getString(R.string.macedonia_c),
                R.drawable.macedonia,
                R.drawable.macedonia_s));

        //Malta
        this.gameList.add(createCountry(getString(R.string.malta),
                getString(R.string.malta_c),
                R.drawable.malta,
                R.drawable.malta_s));

        //Moldova
        this.gameList.add(createCountry(getString(R.string.moldova),
                getString(R.string.moldova_c),
                R.drawable.moldova,
                R.drawable.moldova_s));

        //Monaco
        this.gameList.add(createCountry(getString(R.string.monaco),
                getString(R.string.monaco_c),
                R.drawable.monaco,
                R.drawable.monaco_s));

        //Montenegro
        this.gameList.add(createCountry(getString(R.string.montenegro),
                getString(R.string.montenegro_c),
                R.drawable.montenegro,
                R.drawable.montenegro_s));

        //Netherlands
        this.gameList.add(createCountry(getString(R.string.netherlands),
                getString(R.string.netherlands_c),
                R.drawable.netherlands,
                R.drawable.netherlands_s));

        //Norway
        this.gameList.add(createCountry(getString(R.string.norway),
                getString(R.string.norway_c),
                R.drawable.norway,
                R.drawable.norway_s));

        //Poland
        this.gameList.add(createCountry(getString(R.string.poland),
                getString(R.string.poland_c),
                R.drawable.poland,
                R.drawable.poland_s));

        //Portugal
        this.gameList.add(createCountry(getString(R.string.portugal),
                getString(R.string.portugal_c),
                R.drawable.portugal,
                R.drawable.portugal_s));

        //Romania
        this.gameList.add(createCountry(getString(R.string.romania),
                getString(R.string.romania_c),
                R.drawable.romania,
                R.drawable.romania_s));

        //Russia
        this.gameList.add(createCountry(getString(R.string.russia),
                getString(R.string.russia_c),
                R.drawable.russia,
                R.drawable.russia_s));

        //San Marino
        this.gameList.add(createCountry(getString(R.string.san_marino),
                getString(R.string.san_marino_c),
                R.drawable.san_marino,
                R.drawable.san_marino_s));

        //Serbia
        this.gameList.add(createCountry(getString(R.string.serbia),
                getString(R.string.serbia_c),
                R.drawable.serbia,
                R.drawable.serbia_s));

        //Slovakia
        this.gameList.add(createCountry(getString(R.string.slovakia),
                getString(R.string.slovakia_c),
                R.drawable.slovakia,
                R.drawable.slovakia_s));

        //Slovenia
        this.gameList.add(createCountry(getString(R.string.slovenia),
                getString(R.string.slovenia_c),
                R.drawable.slovenia,
                R.drawable.slovenia_s));

        //Spain
        this.gameList.add(createCountry(getString(R.string.spain),
                getString(R.string.spain_c),
                R.drawable.spain,
                R.drawable.spain_s));

        //Sweden
        this.gameList.add(createCountry(getString(R.string.sweden),
                getString(R.string.sweden_c),
                R.drawable.sweden,
                R.drawable.sweden_s));

        //Switzerland
        this.gameList.add(createCountry(getString(R.string.switzerland),
                getString(R.string.switzerland_c),
                R.drawable.switzerland,
                R.drawable.switzerland_s));

        //Turkey
        this.gameList.add(createCountry(getString(R.string.turkey),
                getString(R.string.turkey_c),
                R.drawable.turkey,
                R.drawable.turkey_s));

        //Ukraine
        this.gameList.add(createCountry(getString(R.string.ukraine),
                getString(R.string.ukraine_c),
                R.drawable.ukraine,
                R.drawable.ukraine_s));

        //United Kingdom
        this.gameList.add(createCountry(getString(R.string.united_kingdom),
                getString(R.string.united_kingdom_c),
                R.drawable.united_kingdom,
                R.drawable.united_kingdom_s));

        //Vatican City
        this.gameList.add(createCountry(getString(R.string.vatican_city),
                getString(R.string.vatican_city_c),
                R.drawable.vatican_city,
                R.drawable.vatican_city_s));

    }

    /**
     * Thin factory that forwards its arguments unchanged to the Country constructor.
     */
    private Country createCountry(String cName, String cCapital, int cFlagId, int cShapeId) {
        return new Country(cName, cCapital, cFlagId, cShapeId);
    }

}
