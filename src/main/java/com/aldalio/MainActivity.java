/*
 * Hosts the carousel screen: onCreate creates the empty movie list and an adapter bound to the
 * carousel, and onStart launches a background fetch that fills that list and sets the page count.
 */
package com.aldalio;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.synnapps.carouselview.CarouselView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private ArrayList<Movie> movies;
    private ListView movieListView;
    private MovieCarouselAdapter movieCarouselAdapter;
    CarouselView carouselView;
    private String LOG_TAG = MainActivity.class.getSimpleName() + Thread.currentThread().getStackTrace()[1]
            .getMethodName().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle(R.string.in_theatres);
        // This list instance is shared with the adapter and with every fetch task, which refill it
        // in place.
        movies = new ArrayList<>();
        carouselView = findViewById(R.id.carouselView);
        movieCarouselAdapter = new MovieCarouselAdapter(this, movies, carouselView);
    }

    /*
         Call Fetch update
      */
    @Override
    protected void onStart() {
        super.onStart();
        updateMovies();
    }


    /*
        Async Fetch from the service
     */
    private void updateMovies() {
        // Creates a new task on each call, since an AsyncTask can run only once.
        new FetchOverHttp(movies, movieCarouselAdapter, carouselView).execute();
    }
}
