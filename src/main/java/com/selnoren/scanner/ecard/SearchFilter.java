/*
 * Holds three search criteria strings for a search activity: keyword, industry and city. They
 * start out null, and the setters store values as given without checks.
 */
package com.selnoren.scanner.ecard;

class SearchFilter {
    private String keyword;
    private String industry;
    private String city;
    final ECardSearchActivity activity;

    SearchFilter(ECardSearchActivity activity) {
        this.activity = activity;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }


}
