package app.model;

/**
 * A weights/{uid}/ct/{dateMs} document: the pregnancy week, the date in millis and the weight in
 * kg.
 */
public class WeightEntry {
    private long week;
    private long date;
    private double weight;

    public long getWeek() {
        return week;
    }

    public void setWeek(long week) {
        this.week = week;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
