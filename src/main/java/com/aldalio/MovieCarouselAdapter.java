/*
 * Builds each carousel page on demand. The constructor registers a ViewListener with the carousel.
 * For each position, the listener inflates a page from the shared movie list, fills in the title,
 * overview and poster, and shows either a watch or a skip group depending on the vote average.
 * FetchOverHttp fills the list later and sets the page count the carousel uses when asking for
 * positions.
 */
package com.aldalio;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import java.util.ArrayList;

public class MovieCarouselAdapter{
    /**
     * Averages at or above this show the watch group; for example, 6.2 shows watch and 5.8 shows
     * skip.
     */
    final double WATCH_MOVIE_THRESHOLD = 5.9;
    final String LOG_TAG = MovieCarouselAdapter.class.getSimpleName() + "doInBackground";
    private ArrayList<Movie> movies;
    Context context;
    CarouselView carouselView;

    public MovieCarouselAdapter(Context context, ArrayList<Movie> movies, CarouselView carouselView) {
        this.context = context;
        this.movies = movies;
        this.carouselView = carouselView;
        carouselView.setViewListener(viewListener);
    }

    ViewListener viewListener = new ViewListener() {
        @Override
        public View setViewForPosition(int position) {
            Log.d(LOG_TAG, "entered");
            // The position is expected to be below the page count set from this list's size.
            Movie movie = movies.get(position);
            View customView = LayoutInflater.from(context).inflate(R.layout.movie_page, null);
            TextView movieTitle = customView.findViewById(R.id.movieTitle);
            TextView movieOverview = customView.findViewById(R.id.movieOverview);
            ImageView moviePoster = customView.findViewById(R.id.moviePoster);
            movieTitle.setText(movie.Title);
            movieOverview.setText(movie.Overview);
            if (movie.VoteAverage >= WATCH_MOVIE_THRESHOLD) {
                customView.findViewById(R.id.skipGroup).setVisibility(View.INVISIBLE);
                customView.findViewById(R.id.watchGroup).setVisibility(View.VISIBLE);
            } else {
                customView.findViewById(R.id.skipGroup).setVisibility(View.VISIBLE);
                customView.findViewById(R.id.watchGroup).setVisibility(View.INVISIBLE);
            }
            // Poster images come from a fixed w300 image base joined with the movie's poster path.
            Picasso.with(context).load("http://image.tmdb.org/t/p/w300/"+movie.PosterPath).into(moviePoster);
            carouselView.setIndicatorGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            carouselView.setIndicatorMarginVertical(64);
            return customView;
        }
    };
}
