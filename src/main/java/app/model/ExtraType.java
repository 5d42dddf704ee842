package app.model;

/**
 * The category of a week's article; the order gives the arts keys b, m, h, d, u.
 */
public enum ExtraType {
    BABY, MOTHER, HEALTH, DIET, ULTRA
}
