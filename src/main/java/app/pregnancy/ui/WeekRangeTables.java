/*
 * Each of four factory methods builds a new SparseArray on every call, mapping weeks 1 to 42 to a
 * pair of bounds. The tables share their first thirteen rows, then grow at different rates, so the
 * gap between them widens up to week 40. The instance stores nothing. SparseArray.get returns null
 * for a key with no entry, such as 0 or 43, so a week outside 1 to 42 must be clamped or checked
 * before its pair is read.
 */
package app.pregnancy.ui;

import android.util.Pair;
import android.util.SparseArray;

/**
 * Four lookup tables keyed by week 1 to 42. Each value is a Pair of lower and upper bound, with
 * first never above second. All four are identical for weeks 1 to 13. At week 40 they rank
 * createUnderweightWeekRangeTable above createNormalWeekRangeTable, then
 * createOverweightWeekRangeTable, then createObeseWeekRangeTable. Bounds are float literals, so
 * 0.1f is not exactly 0.1 and comparisons need a tolerance.
 */
public class WeekRangeTables {

    /**
     * The instance has no fields, so every caller must keep the table that a create method
     * returns; each call builds a separate table.
     */
    public WeekRangeTables() {

        createUnderweightWeekRangeTable();
        createNormalWeekRangeTable();
        createOverweightWeekRangeTable();
        createObeseWeekRangeTable();
    }

    /**
     * From week 14, lower bounds rise by 0.4 and 0.5 in turn, and upper bounds by 0.6. The width
     * grows from 1.6 at week 14 to 5.4 at week 40.
     */
    public final SparseArray<Pair<Float, Float>> createUnderweightWeekRangeTable() {

        SparseArray<Pair<Float, Float>> weekRangeTable = new SparseArray<>();

        // Week 1 has zero width, so only exactly 0 lies inside it; 0.01 is already above the upper
        // bound.
        weekRangeTable.put(1, new Pair<>(0f, 0f));
        weekRangeTable.put(2, new Pair<>(0.04f, 0.2f));
        weekRangeTable.put(3, new Pair<>(0.08f, 0.3f));
        weekRangeTable.put(4, new Pair<>(0.1f, 0.5f));
        weekRangeTable.put(5, new Pair<>(0.2f, 0.7f));
        weekRangeTable.put(6, new Pair<>(0.2f, 0.8f));
        weekRangeTable.put(7, new Pair<>(0.2f, 1f));
        weekRangeTable.put(8, new Pair<>(0.3f, 1.2f));
        weekRangeTable.put(9, new Pair<>(0.3f, 1.3f));
        weekRangeTable.put(10, new Pair<>(0.4f, 1.5f));
        weekRangeTable.put(11, new Pair<>(0.4f, 1.7f));
        weekRangeTable.put(12, new Pair<>(0.5f, 1.8f));
        weekRangeTable.put(13, new Pair<>(0.5f, 2f));
        // Here the tables part: from week 13, lower and upper rise by 0.5 and 0.6. In
        // createNormalWeekRangeTable they rise by 0.4 and 0.5, and in the other two by 0.2 and
        // 0.3.
        weekRangeTable.put(14, new Pair<>(1f, 2.6f));
        weekRangeTable.put(15, new Pair<>(1.4f, 3.2f));
        weekRangeTable.put(16, new Pair<>(1.9f, 3.8f));
        weekRangeTable.put(17, new Pair<>(2.3f, 4.4f));
        weekRangeTable.put(18, new Pair<>(2.8f, 5f));
        weekRangeTable.put(19, new Pair<>(3.2f, 5.6f));
        weekRangeTable.put(20, new Pair<>(3.7f, 6.2f));
        weekRangeTable.put(21, new Pair<>(4.1f, 6.8f));
        weekRangeTable.put(22, new Pair<>(4.6f, 7.4f));
        weekRangeTable.put(23, new Pair<>(5f, 8f));
        weekRangeTable.put(24, new Pair<>(5.5f, 8.6f));
        weekRangeTable.put(25, new Pair<>(5.9f, 9.2f));
        weekRangeTable.put(26, new Pair<>(6.4f, 9.8f));
        weekRangeTable.put(27, new Pair<>(6.8f, 10.4f));
        weekRangeTable.put(28, new Pair<>(7.3f, 11.0f));
        weekRangeTable.put(29, new Pair<>(7.7f, 11.6f));
        weekRangeTable.put(30, new Pair<>(8.2f, 12.2f));
        weekRangeTable.put(31, new Pair<>(8.6f, 12.8f));
        weekRangeTable.put(32, new Pair<>(9.1f, 13.4f));
        weekRangeTable.put(33, new Pair<>(9.5f, 14f));
        weekRangeTable.put(34, new Pair<>(10f, 14.6f));
        weekRangeTable.put(35, new Pair<>(10.4f, 15.2f));
        weekRangeTable.put(36, new Pair<>(10.9f, 15.8f));
        // This is the one upper step of 0.5 instead of 0.6, from 15.8 to 16.3.
        weekRangeTable.put(37, new Pair<>(11.3f, 16.3f));
        weekRangeTable.put(38, new Pair<>(11.8f, 16.9f));
        weekRangeTable.put(39, new Pair<>(12.2f, 17.5f));
        // In every table, weeks 41 and 42 repeat week 40, so any week from 40 to 42 reads the same
        // final bounds, here 12.7 to 18.1.
        weekRangeTable.put(40, new Pair<>(12.7f, 18.1f));
        weekRangeTable.put(41, new Pair<>(12.7f, 18.1f));
        weekRangeTable.put(42, new Pair<>(12.7f, 18.1f));

        return weekRangeTable;
    }

    /**
     * From week 14, lower bounds rise by exactly 0.4 a week: 0.9 plus 26 steps gives 11.3 at week
     * 40. Upper bounds rise by 0.5, except for steps of 0.6 into weeks 17, 24, 32 and 39.
     */
    public final SparseArray<Pair<Float, Float>> createNormalWeekRangeTable() {

        SparseArray<Pair<Float, Float>> weekRangeTable = new SparseArray<>();

        weekRangeTable.put(1, new Pair<>(0f, 0f));
        weekRangeTable.put(2, new Pair<>(0.04f, 0.2f));
        weekRangeTable.put(3, new Pair<>(0.08f, 0.3f));
        weekRangeTable.put(4, new Pair<>(0.1f, 0.5f));
        weekRangeTable.put(5, new Pair<>(0.2f, 0.7f));
        weekRangeTable.put(6, new Pair<>(0.2f, 0.8f));
        weekRangeTable.put(7, new Pair<>(0.2f, 1f));
        weekRangeTable.put(8, new Pair<>(0.3f, 1.2f));
        weekRangeTable.put(9, new Pair<>(0.3f, 1.3f));
        weekRangeTable.put(10, new Pair<>(0.4f, 1.5f));
        weekRangeTable.put(11, new Pair<>(0.4f, 1.7f));
        weekRangeTable.put(12, new Pair<>(0.5f, 1.8f));
        weekRangeTable.put(13, new Pair<>(0.5f, 2f));
        weekRangeTable.put(14, new Pair<>(0.9f, 2.5f));
        weekRangeTable.put(15, new Pair<>(1.3f, 3f));
        weekRangeTable.put(16, new Pair<>(1.7f, 3.5f));
        weekRangeTable.put(17, new Pair<>(2.1f, 4.1f));
        weekRangeTable.put(18, new Pair<>(2.5f, 4.6f));
        weekRangeTable.put(19, new Pair<>(2.9f, 5.1f));
        weekRangeTable.put(20, new Pair<>(3.3f, 5.6f));
        weekRangeTable.put(21, new Pair<>(3.7f, 6.1f));
        weekRangeTable.put(22, new Pair<>(4.1f, 6.6f));
        weekRangeTable.put(23, new Pair<>(4.5f, 7.1f));
        weekRangeTable.put(24, new Pair<>(4.9f, 7.7f));
        weekRangeTable.put(25, new Pair<>(5.3f, 8.2f));
        weekRangeTable.put(26, new Pair<>(5.7f, 8.7f));
        weekRangeTable.put(27, new Pair<>(6.1f, 9.2f));
        weekRangeTable.put(28, new Pair<>(6.5f, 9.7f));
        weekRangeTable.put(29, new Pair<>(6.9f, 10.2f));
        weekRangeTable.put(30, new Pair<>(7.3f, 10.7f));
        weekRangeTable.put(31, new Pair<>(7.7f, 11.2f));
        weekRangeTable.put(32, new Pair<>(8.1f, 11.8f));
        weekRangeTable.put(33, new Pair<>(8.5f, 12.3f));
        weekRangeTable.put(34, new Pair<>(8.9f, 12.8f));
        weekRangeTable.put(35, new Pair<>(9.3f, 13.3f));
        weekRangeTable.put(36, new Pair<>(9.7f, 13.8f));
        weekRangeTable.put(37, new Pair<>(10.1f, 14.3f));
        weekRangeTable.put(38, new Pair<>(10.5f, 14.8f));
        weekRangeTable.put(39, new Pair<>(10.9f, 15.4f));
        // This lower bound, 11.3, equals the week 40 upper bound of
        // createOverweightWeekRangeTable. Whether 11.3 lies in one range or in both depends on
        // whether the caller's test includes the ends.
        weekRangeTable.put(40, new Pair<>(11.3f, 15.9f));
        weekRangeTable.put(41, new Pair<>(11.3f, 15.9f));
        weekRangeTable.put(42, new Pair<>(11.3f, 15.9f));

        return weekRangeTable;
    }

    /**
     * From week 14, lower bounds rise by 0.2 or 0.3 and upper bounds by 0.3 or 0.4 a week.
     */
    public final SparseArray<Pair<Float, Float>> createOverweightWeekRangeTable() {

        SparseArray<Pair<Float, Float>> weekRangeTable = new SparseArray<>();

        weekRangeTable.put(1, new Pair<>(0f, 0f));
        weekRangeTable.put(2, new Pair<>(0.04f, 0.2f));
        weekRangeTable.put(3, new Pair<>(0.08f, 0.3f));
        weekRangeTable.put(4, new Pair<>(0.1f, 0.5f));
        weekRangeTable.put(5, new Pair<>(0.2f, 0.7f));
        weekRangeTable.put(6, new Pair<>(0.2f, 0.8f));
        weekRangeTable.put(7, new Pair<>(0.2f, 1f));
        weekRangeTable.put(8, new Pair<>(0.3f, 1.2f));
        weekRangeTable.put(9, new Pair<>(0.3f, 1.3f));
        weekRangeTable.put(10, new Pair<>(0.4f, 1.5f));
        weekRangeTable.put(11, new Pair<>(0.4f, 1.7f));
        weekRangeTable.put(12, new Pair<>(0.5f, 1.8f));
        weekRangeTable.put(13, new Pair<>(0.5f, 2f));
        // Identical to week 14 of createObeseWeekRangeTable. The two tables split only from
        // week 15.
        weekRangeTable.put(14, new Pair<>(0.7f, 2.3f));
        weekRangeTable.put(15, new Pair<>(1f, 2.7f));
        weekRangeTable.put(16, new Pair<>(1.2f, 3f));
        weekRangeTable.put(17, new Pair<>(1.4f, 3.4f));
        weekRangeTable.put(18, new Pair<>(1.7f, 3.7f));
        weekRangeTable.put(19, new Pair<>(1.9f, 4.1f));
        weekRangeTable.put(20, new Pair<>(2.1f, 4.4f));
        weekRangeTable.put(21, new Pair<>(2.4f, 4.8f));
        weekRangeTable.put(22, new Pair<>(2.6f, 5.1f));
        weekRangeTable.put(23, new Pair<>(2.8f, 5.5f));
        weekRangeTable.put(24, new Pair<>(3.1f, 5.8f));
        weekRangeTable.put(25, new Pair<>(3.3f, 6.1f));
        weekRangeTable.put(26, new Pair<>(3.5f, 6.5f));
        weekRangeTable.put(27, new Pair<>(3.8f, 6.8f));
        weekRangeTable.put(28, new Pair<>(4f, 7.2f));
        weekRangeTable.put(29, new Pair<>(4.2f, 7.5f));
        weekRangeTable.put(30, new Pair<>(4.5f, 7.9f));
        weekRangeTable.put(31, new Pair<>(4.7f, 8.2f));
        weekRangeTable.put(32, new Pair<>(4.9f, 8.6f));
        weekRangeTable.put(33, new Pair<>(5.2f, 8.9f));
        weekRangeTable.put(34, new Pair<>(5.4f, 9.3f));
        weekRangeTable.put(35, new Pair<>(5.6f, 9.6f));
        weekRangeTable.put(36, new Pair<>(5.9f, 10f));
        weekRangeTable.put(37, new Pair<>(6.1f, 10.3f));
        weekRangeTable.put(38, new Pair<>(6.3f, 10.6f));
        weekRangeTable.put(39, new Pair<>(6.6f, 11f));
        // Width 4.5, only 0.1 narrower than week 40 of createNormalWeekRangeTable.
        weekRangeTable.put(40, new Pair<>(6.8f, 11.3f));
        weekRangeTable.put(41, new Pair<>(6.8f, 11.3f));
        weekRangeTable.put(42, new Pair<>(6.8f, 11.3f));

        return weekRangeTable;
    }

    /**
     * From week 15, lower bounds rise by 0.1 or 0.2 and upper bounds by 0.2 or 0.3 a week, the
     * slowest climb of the four.
     */
    public final SparseArray<Pair<Float, Float>> createObeseWeekRangeTable() {

        SparseArray<Pair<Float, Float>> weekRangeTable = new SparseArray<>();

        weekRangeTable.put(1, new Pair<>(0f, 0f));
        weekRangeTable.put(2, new Pair<>(0.04f, 0.2f));
        weekRangeTable.put(3, new Pair<>(0.08f, 0.3f));
        weekRangeTable.put(4, new Pair<>(0.1f, 0.5f));
        weekRangeTable.put(5, new Pair<>(0.2f, 0.7f));
        weekRangeTable.put(6, new Pair<>(0.2f, 0.8f));
        weekRangeTable.put(7, new Pair<>(0.2f, 1f));
        weekRangeTable.put(8, new Pair<>(0.3f, 1.2f));
        weekRangeTable.put(9, new Pair<>(0.3f, 1.3f));
        weekRangeTable.put(10, new Pair<>(0.4f, 1.5f));
        weekRangeTable.put(11, new Pair<>(0.4f, 1.7f));
        weekRangeTable.put(12, new Pair<>(0.5f, 1.8f));
        weekRangeTable.put(13, new Pair<>(0.5f, 2f));
        weekRangeTable.put(14, new Pair<>(0.7f, 2.3f));
        weekRangeTable.put(15, new Pair<>(0.8f, 2.5f));
        weekRangeTable.put(16, new Pair<>(1f, 2.8f));
        weekRangeTable.put(17, new Pair<>(1.2f, 3f));
        weekRangeTable.put(18, new Pair<>(1.3f, 3.3f));
        weekRangeTable.put(19, new Pair<>(1.5f, 3.6f));
        weekRangeTable.put(20, new Pair<>(1.7f, 3.8f));
        weekRangeTable.put(21, new Pair<>(1.8f, 4.1f));
        weekRangeTable.put(22, new Pair<>(2f, 4.4f));
        weekRangeTable.put(23, new Pair<>(2.2f, 4.6f));
        weekRangeTable.put(24, new Pair<>(2.3f, 4.9f));
        weekRangeTable.put(25, new Pair<>(2.5f, 5.1f));
        weekRangeTable.put(26, new Pair<>(2.7f, 5.4f));
        weekRangeTable.put(27, new Pair<>(2.8f, 5.7f));
        weekRangeTable.put(28, new Pair<>(3f, 5.9f));
        weekRangeTable.put(29, new Pair<>(3.2f, 6.2f));
        weekRangeTable.put(30, new Pair<>(3.3f, 6.5f));
        weekRangeTable.put(31, new Pair<>(3.5f, 6.7f));
        weekRangeTable.put(32, new Pair<>(3.7f, 7f));
        weekRangeTable.put(33, new Pair<>(3.8f, 7.2f));
        weekRangeTable.put(34, new Pair<>(4f, 7.5f));
        weekRangeTable.put(35, new Pair<>(4.2f, 7.8f));
        weekRangeTable.put(36, new Pair<>(4.3f, 8f));
        weekRangeTable.put(37, new Pair<>(4.5f, 8.3f));
        weekRangeTable.put(38, new Pair<>(4.7f, 8.5f));
        weekRangeTable.put(39, new Pair<>(4.8f, 8.8f));
        // Width 4.1 here, against 4.5, 4.6 and 5.4 at week 40 in the other tables, so the width
        // narrows as the rank falls.
        weekRangeTable.put(40, new Pair<>(5f, 9.1f));
        weekRangeTable.put(41, new Pair<>(5f, 9.1f));
        weekRangeTable.put(42, new Pair<>(5f, 9.1f));

        return weekRangeTable;
    }
}
