/*
 * Fetches movies released between the most recent Friday and today from the movie database's
 * discover endpoint, sorted by popularity, and loads them into the carousel. The constructor fixes
 * the date window once. doInBackground builds the query URL, runs the request with OkHttp on the
 * worker thread and passes the body to parseMovies. onPostExecute then copies the result, on the
 * UI thread, into the list shared with MovieCarouselAdapter and sets the carousel's page count. An
 * AsyncTask instance can be executed only once, so every refresh needs a new task.
 */
package com.aldalio;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchOverHttp extends AsyncTask<String, Void, ArrayList<Movie>> {
    final String LOG_TAG = FetchOverHttp.class.getSimpleName() + "doInBackground";

    /**
     * Holds the last response body; it stays null if the request fails, and parseMovies turns null
     * into an empty list.
     */
    String popularMoviesJsonStr = null;
    Picasso picasso;
    String format = "json";

    final String SORT_ORDER = "popularity.desc";
    final String CERTIFICATION_COUNTRY = "US";
    String PRIMARY_RELEASE_DATE_LESSER_THAN_VALUE;
    String PRIMARY_RELEASE_DATE_GREATER_THAN_VALUE;
    final String API_KEY = "YOUR_API_KEY";
    final String BASE_WEBSITE = "http://api.themoviedb.org/3/";
    final String DISCOVER_PARAM = "discover/movie";
    final String SORT_PARAM = "sort_by";
    final String CERTIFICATION_COUNTRY_PARAM = "certification_country";
    final String PRIMARY_RELEASE_DATE_GREATER_THAN = "primary_release_date.gte";
    final String PRIMARY_RELEASE_DATE_LESSER_THAN = "primary_release_date.lte";
    final String API_KEY_PARAM = "api_key";
    final String POPULAR_MOVIE_BASE_URL = BASE_WEBSITE + DISCOVER_PARAM;

    OkHttpClient client = new OkHttpClient();
    ArrayList<Movie> movies;
    MovieCarouselAdapter movieCarouselAdapter;
    CarouselView carouselView;

    public FetchOverHttp(ArrayList<Movie> movies, MovieCarouselAdapter movieCarouselAdapter, CarouselView carouselView){
        super();
        this.movies = movies;
        this.movieCarouselAdapter = movieCarouselAdapter;
        this.carouselView = carouselView;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date must be formatted before getLastFriday runs, because that call moves cal
        // backwards in place.
        this.PRIMARY_RELEASE_DATE_LESSER_THAN_VALUE = sdf.format(cal.getTime());
        this.PRIMARY_RELEASE_DATE_GREATER_THAN_VALUE = getLastFriday(cal);
    }

    // Moves cal back to the previous Friday (a full week back if today is Friday) and formats it.
    String getLastFriday(Calendar cal){
        int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, with Friday=6. On a Wednesday (4) this
        // gives (4-6+7)%7=5 days back, and on a Saturday (7) it gives one day back. On a Friday
        // the ternary forces 7 instead of 0.
        int days = day_of_week == Calendar.FRIDAY?7:(day_of_week-Calendar.FRIDAY+7) % 7;
        cal.add(Calendar.DAY_OF_YEAR, -days);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }

    @Override
    protected ArrayList<Movie> doInBackground(String... params) {
        Log.d(LOG_TAG, "fetching in thread");
        Uri builtUri = Uri.parse(POPULAR_MOVIE_BASE_URL).buildUpon()
                .appendQueryParameter(SORT_PARAM, SORT_ORDER)
                .appendQueryParameter(CERTIFICATION_COUNTRY_PARAM, CERTIFICATION_COUNTRY)
                .appendQueryParameter(PRIMARY_RELEASE_DATE_GREATER_THAN, PRIMARY_RELEASE_DATE_GREATER_THAN_VALUE)
                .appendQueryParameter(PRIMARY_RELEASE_DATE_LESSER_THAN, PRIMARY_RELEASE_DATE_LESSER_THAN_VALUE)
                .appendQueryParameter(API_KEY_PARAM, API_KEY).build();
        URL url = null;
        try {
            url = new URL(builtUri.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The API key is masked before the URL is logged.
        Log.d(LOG_TAG, url.toString().replace(API_KEY, "***"));
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            // execute() blocks, which is allowed here because doInBackground runs off the UI
            // thread.
            popularMoviesJsonStr = client.newCall(request).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayList<Movie> movieList = parseMovies(popularMoviesJsonStr);
        Log.d(LOG_TAG, movieList.toString());
        return movieList;
    }

    @Override
    protected void onPostExecute(ArrayList<Movie> movies) {
        super.onPostExecute(movies);
        Log.d(LOG_TAG, "entered");
        // Refills the existing list instead of replacing it, because MainActivity and the adapter
        // hold this same instance.
        this.movies.clear();
        this.movies.addAll(movies);
        // Sets one carousel page per movie; an empty result gives zero pages.
        carouselView.setPageCount(this.movies.size());
    }

    ArrayList<Movie> parseMovies(String popularMoviesJsonStr){
        ArrayList<Movie> movieList = new ArrayList<>();
        if (popularMoviesJsonStr == null) {
            return movieList;
        }
        try {
            JSONObject jsonObject = new JSONObject(popularMoviesJsonStr);
            JSONArray results = jsonObject.getJSONArray("results");
            for (int i = 0; i < results.length(); i++){
                JSONObject obj = results.getJSONObject(i);
                Movie movie = new Movie();
                movie.PosterPath = obj.getString("poster_path");
                movie.Title = obj.getString("title");
                movie.VoteAverage = 0.0;
                movie.Overview = obj.getString("overview");
                // A missing or non-numeric vote_average leaves the 0.0 default set above and does
                // not drop the movie.
                try { movie.VoteAverage = obj.getDouble("vote_average");} catch (JSONException e) {
                    e.printStackTrace();
                }
                movieList.add(movie);
            }
        }catch (JSONException j){
            j.printStackTrace();
        }
        return movieList;
    }
}
