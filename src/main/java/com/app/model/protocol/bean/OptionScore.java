/*
 * Plain holder for a type string and four int values: score, current_score, max_score and total.
 */
package com.app.model.protocol.bean;

public class OptionScore {

    private String type;
    private int score;
    /**
     * Each int defaults to 0 and is set on its own. No range or order among current_score,
     * max_score and total is kept by this class.
     */
    private int current_score;
    private int max_score;
    private int total;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCurrent_score() {
        return current_score;
    }

    public void setCurrent_score(int current_score) {
        this.current_score = current_score;
    }

    public int getMax_score() {
        return max_score;
    }

    public void setMax_score(int max_score) {
        this.max_score = max_score;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
