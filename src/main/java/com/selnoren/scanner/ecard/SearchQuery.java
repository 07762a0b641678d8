/*
 * Serializable set of search parameters: a free-text string, the nearby, schoolmate and workmate
 * strings, a sinceId and maxId pair, and a direction flag. Getters and setters store and return
 * values without checks.
 */
package com.selnoren.scanner.ecard;

import java.io.Serializable;

public class SearchQuery implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private int maxId = 0;
    private String nearby;
    private String schoolmate;
    private String searchString;
    private int sinceId = 0;
    /**
     * Starts true and is read through isUpOrDown until setUpOrDown changes it; both id bounds
     * likewise start at 0.
     */
    private boolean bUpOrDown = true;
    private String workmate;

    public SearchQuery() {
    }

    public int getMaxId() {
        return this.maxId;
    }

    public String getNearby() {
        return this.nearby;
    }

    public String getSchoolmate() {
        return this.schoolmate;
    }

    public String getSearchString() {
        return this.searchString;
    }

    public int getSinceId() {
        return this.sinceId;
    }

    public String getWorkmate() {
        return this.workmate;
    }

    public boolean isUpOrDown() {
        return this.bUpOrDown;
    }

    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }

    public void setNearby(String nearby) {
        this.nearby = nearby;
    }

    public void setSchoolmate(String schoolmate) {
        this.schoolmate = schoolmate;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void setSinceId(int sinceId) {
        this.sinceId = sinceId;
    }

    public void setUpOrDown(boolean bUpOrDown) {
        this.bUpOrDown = bUpOrDown;
    }

    public void setWorkmate(String workmate) {
        this.workmate = workmate;
    }

}
