/*
 * Plain data holder for one movie, with public fields written directly.
 */
package com.aldalio;

import java.util.Date;
import java.util.List;

public class Movie {
    public String PosterPath;
    public String BackdropPath;
    public String Title;
    public String Tagline;
    public String OriginalTitle;
    public String Overview;
    public List Genres;
    public int Id;
    public String ImdbId;
    public String Homepage;
    public int Runtime;
    /**
     * parseMovies fills PosterPath, Title, Overview and VoteAverage, and VoteAverage stays 0.0
     * when the response lacks it.
     */
    public double VoteAverage;
    public int VoteCount;
    public Date ReleaseDate;
    public String Status;
    public Boolean Adult;
    public double Popularity;
    public long Revenue;
    public long Budget;
    public List ProductionCompanies;
    public List ProductionCountries;
    public List SpokenLanguages;
    public List BelongsToCollection;

    /**
     * Returns Title, so logging a list of movies prints their titles.
     */
    @Override
    public String toString() {
        return Title;
    }
}
