/*
 * Checks two FetchOverHttp helpers under Robolectric: the date string of the previous Friday, and
 * turning a results JSON text into a list of movies.
 */
package com.aldalio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FetchOverHttpTest {
    /**
     * One shared instance built with an empty list and two nulls, and the tests call only
     * getLastFriday and parseMovies on it.
     */
    private final FetchOverHttp fetch = new FetchOverHttp(new ArrayList<Movie>(), null, null);

    @Test
    public void lastFridayIsTheFridayBefore() {
        Calendar cal = Calendar.getInstance();
        cal.set(2026, Calendar.DECEMBER, 18); // a Friday
        // The Friday itself gives the Friday a week earlier, so a Friday is never its own last
        // Friday; the Wednesday two days earlier gives the same 2026-12-11.
        assertEquals("2026-12-11", fetch.getLastFriday(cal));
        cal.set(2026, Calendar.DECEMBER, 16); // a Wednesday
        assertEquals("2026-12-11", fetch.getLastFriday(cal));
    }

    @Test
    public void parseMoviesKeepsWhatItCanRead() {
        // Null input gives an empty list rather than an exception.
        assertTrue(fetch.parseMovies(null).isEmpty());
        // Two entries: "A" has a non-numeric vote_average, and "B" has only a title.
        ArrayList<Movie> movies = fetch.parseMovies("{\"results\":[{\"poster_path\":\"/a.png\",\"title\":\"A\","
                + "\"overview\":\"o\",\"vote_average\":\"n/a\"},{\"title\":\"B\"}]}");
        // Only "A" is kept, so the title-only entry is dropped while an unreadable vote alone does
        // not drop a movie.
        assertEquals(1, movies.size());
        assertEquals("A", movies.get(0).Title);
        // The unreadable "n/a" vote comes back as 0.0.
        assertEquals(0.0, movies.get(0).VoteAverage, 0);
    }
}
