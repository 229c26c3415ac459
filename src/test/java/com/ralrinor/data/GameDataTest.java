/*
 * Runs one pass of questions, as many as there are countries, and checks three things: each
 * question offers four different choices, the asked name belongs to the correct choice, and no
 * country comes up twice.
 */
package com.ralrinor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

	@Test
	public void everyCountryIsAskedOnceWithFourDifferentChoices() {
		GameData data = new GameData(RuntimeEnvironment.getApplication());
		Set<Integer> asked = new HashSet<>();
		for (int i = 0; i < data.getGameData().size(); i++) {
			int[] question = data.getNewQuestion();
			assertEquals(4, IntStream.of(question).limit(4).distinct().count());
			// question[4] holds the slot (0 to 3) of the right answer, so question[question[4]] is
			// the asked country's index in getGameData.
			int correct = question[question[4]];
			assertEquals(data.getGameData().get(correct).getCountry(), data.getCountryName());
			// add returns false for a repeat, so asking a country twice within one pass fails
			// here.
			assertTrue(asked.add(correct));
		}
	}
}
