/*
 * Tests MainActivity under Robolectric in three ways. First it checks the title and carousel after
 * launch. Next it builds carousel pages from hand-made movies to check which verdict each page
 * shows. Last it routes the activity's own fetch through a MockWebServer acting as HTTP proxy,
 * checks the exact request and waits for the reply to turn into pages. The page helper finds each
 * page by its title text.
 */
package com.aldalio;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.synnapps.carouselview.CarouselView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTitleAndCarousel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("In Theatres", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.carouselView) instanceof CarouselView);
    }

    @Test
    public void pagesShowMovieAndVerdictFromInclusiveThreshold() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<Movie> movies = new ArrayList<>();
        // The two votes straddle the cut: 5.9 must show watch and 5.8 must show skip, so moving
        // the cut above 5.9, or to 5.8 or lower, fails this test.
        movies.add(movie("Watched", "Worth it", 5.9));
        movies.add(movie("Skipped", "Not quite", 5.8));
        // The adapter is not kept. The test depends on its constructor giving the carousel a view
        // listener, because setPageCount then builds every page from that listener.
        new MovieCarouselAdapter(activity, movies, activity.carouselView);
        // This must come after the adapter exists, and it makes both pages present at once, so
        // page() can find "Skipped" without swiping.
        activity.carouselView.setPageCount(movies.size());

        View watched = page(activity.carouselView, "Watched");
        assertEquals("Worth it", ((TextView) watched.findViewById(R.id.movieOverview)).getText().toString());
        assertEquals(View.VISIBLE, watched.findViewById(R.id.watchGroup).getVisibility());
        // The hidden group must be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, watched.findViewById(R.id.skipGroup).getVisibility());
        View skipped = page(activity.carouselView, "Skipped");
        assertEquals(View.INVISIBLE, skipped.findViewById(R.id.watchGroup).getVisibility());
        assertEquals(View.VISIBLE, skipped.findViewById(R.id.skipGroup).getVisibility());
    }

    @Test
    public void fetchAsksForThisWeeksPopularMoviesAndPagesThem() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"results\":[{\"poster_path\":\"/1.png\",\"title\":\"First\","
                + "\"overview\":\"o\"},{\"poster_path\":\"/2.png\",\"title\":\"Second\",\"overview\":\"o\"}]}"));
        server.start();
        // The proxy properties are JVM-wide, so they are cleared in finally to keep them from
        // leaking into other tests.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            String today = sdf.format(cal.getTime());
            // The do-while steps back at least one day, so on a Friday the expected start date is
            // the Friday a week before, matching getLastFriday.
            do {
                cal.add(Calendar.DAY_OF_YEAR, -1);
            } while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY);
            // Through a proxy, the client sends the absolute URL in the request line, so the full
            // http address appears here. The date range runs from last Friday to today.
            assertEquals("GET http://api.themoviedb.org/3/discover/movie?sort_by=popularity.desc&certification_country=US"
                    + "&primary_release_date.gte=" + sdf.format(cal.getTime()) + "&primary_release_date.lte=" + today
                    + "&api_key=YOUR_API_KEY HTTP/1.1", server.takeRequest(60, TimeUnit.SECONDS).getRequestLine());

            // This polls for up to about ten seconds until any page title exists. Sleeping lets
            // the background fetch finish, and idle runs the result it posts to the main thread.
            for (int i = 0; i < 100 && activity.carouselView.findViewById(R.id.movieTitle) == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Each title must appear on exactly one page.
            page(activity.carouselView, "First");
            page(activity.carouselView, "Second");
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.shutdown();
        }
    }

    /**
     * Builds a movie with only title, overview and vote set, leaving every other field at its
     * default.
     */
    private static Movie movie(String title, String overview, double voteAverage) {
        Movie movie = new Movie();
        movie.Title = title;
        movie.Overview = overview;
        movie.VoteAverage = voteAverage;
        return movie;
    }

    // The page whose title TextView holds the given text.
    private static View page(View carousel, String title) {
        // Searches the whole carousel, so the size check also fails if two views show matching
        // text.
        ArrayList<View> found = new ArrayList<>();
        carousel.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // The title's direct parent is taken as the page, so the title must sit directly in the
        // layout that also holds the overview and the two verdict groups.
        return (View) found.get(0).getParent();
    }
}
