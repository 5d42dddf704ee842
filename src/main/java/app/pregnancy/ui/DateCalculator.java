package app.pregnancy.ui;

public class DateCalculator {
    /**
     * Day within the current week since startMillis: 10.5 days gives 3. A start in the future
     * gives 0.
     */
    public int remainingDaysSince(long startMillis){
        // returns the remaining number of days after the last week
        int days = 0;
        if(startMillis < System.currentTimeMillis()){
            long timeElapsed = System.currentTimeMillis() - startMillis;
            float daysElapsed = timeElapsed / (1000f*60*60*24);
            // the remainder(%) is the days from the last week
            days = (int) (daysElapsed%7);
        }
        return days;
    }

    /**
     * Whole weeks since startMillis: 20 days gives 2. A start in the future gives 0.
     */
    public int weeksSince(long startMillis){
        int weeks = 0;
        if(startMillis < System.currentTimeMillis()){
            long timeElapsed = System.currentTimeMillis() - startMillis;
            float daysElapsed = timeElapsed / (1000f*60*60*24);
            float weeksElapsed = daysElapsed / 7;
            // typecasting into int drops the fraction
            weeks = (int) weeksElapsed;
        }
        return weeks;
    }

    /**
     * Whole weeks from start to end, or 0 when end isn't after start.
     */
    public int weeksBetween(long startMillis, long endMillis){
        long timeElapsed = endMillis - startMillis;
        int weeks = 0;
        if (startMillis < endMillis) {
            float daysElapsed = timeElapsed / (1000f * 60 * 60 * 24);
            weeks = (int) (daysElapsed / 7);
        }
        return weeks;
    }
}
