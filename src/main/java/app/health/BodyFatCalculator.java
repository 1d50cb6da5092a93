package app.health;

import android.content.Context;
import android.graphics.Color;

import tw.mat.cs.solvira.schedule.R;

/**
 * Body measurement formulas (BMI, body fat, body water) and judge helpers.
 */
public class BodyFatCalculator {
    /**
     * Indexed [gen][age row][cut-off]. gen must be 0 or 1, and each row holds four ascending
     * cut-offs for fatJudgeIndex.
     */
    public static int[][][] fatNormTable = {   //normal range of body fat percent according to gender
            // rows by getFatRange threshold: < 40, 40 - 59, >= 60
            {{21, 28, 35, 40}
                    , {22, 29, 36, 41}
                    , {23, 30, 37, 42}
            },
            {{11, 17, 22, 27}
                    , {12, 18, 23, 28}
                    , {14, 20, 25, 30}
            }
    };
    private static final int[] judgeColors = {Color.YELLOW, 0xFFAAAAAA, Color.GREEN, Color.MAGENTA, Color.RED};
    private final int[] bmiColors = {0xFFFBD060, 0xFFDDDDDD, 0xFF6DCAEC, 0xFFFFAFAF, 0xFFFF0000};
    public int unitSystem = 0; // 0:metric, 1: imperial

    // convert h centimeter to inches
    public float toInches(float h) {
        // Metric input is scaled, so 170 cm becomes 66.93 in. Imperial input passes through
        // unchanged.
        return (unitSystem == 0) ? (float) (h * 0.3937007874) : h;
    }

    // convert g inch to centimeter
    public float toCentimeters(float g) {
        return (unitSystem == 1) ? (float) (g / 0.3937007874) : g;
    }

    // convert wk kilogram to pound
    public float toPounds(float wk) {
        return (unitSystem == 0) ? (float) (wk * 2.20462262) : wk;
    }

    // calculate BMI: BMI = Pounds x 704 / (Inches)2
    // convert w to pound, convert h to square of inches
    public float bmi(float h, float w) {
        if (h <= 0 || w <= 0) return 0;
        h = toInches(h);
        w = toPounds(w);
        // For 170 cm and 65 kg: 66.93 in and 143.30 lb, so 704 * 143.30 / 4479.6 is about 22.52.
        return 704 * w / (h * h);
    }

    // estimate body water(%) from weight(kg), gender and age
    public float estimateBodyWater(float weight, int gen, int age) {
        float bw = 0f;
        // Under 18 returns 0, and so does a gen other than 0 or 1.
        if (age < 18) {
            return bw;
        }
        switch (gen) {
            case (0):
                bw = (float) ((1.39 * weight + 0.16 * age) - 9.0);
                break; // 女水百分比=1.39 X 體重(KG)+0.16 X 年齡-9.0
            case (1):
                bw = (float) ((1.39 * weight + 0.16 * age) - 19.34);
                break; // 男水百分比＝1.39 X 體重(KG)+0.16 X 年齡-19.34
        }
        return bw;
    }

    // estimate body fat(%) from BMI, gender (1: male) and age: 1.2 x BMI + 0.23 x age - 10.8 x gender - 5.4
    public float calcFatBmi(float bmi, int gen, int age) {
        return (float) (1.2 * bmi + 0.23 * age - 10.8 * gen - 5.4);
    }

    // gen:gender, height, neck, waist, hips (centimeters in the metric system)
    public float calcFatNavy(int gen, float height, float neck, float waist, float hips) {
        float calcFat = 0f;
        // Any non-positive measure returns 0, and so does a gen other than 0 or 1. For gen 1, a
        // waist not above the neck makes the log argument non-positive.
        if (height <= 0 || neck <= 0 || waist <= 0 || hips <= 0)
            return calcFat;
        height = toInches(height);
        neck = toInches(neck);
        waist = toInches(waist);
        hips = toInches(hips);
        switch (gen) {
            case 0:
                calcFat = (float) (163.205 * log10(waist + hips - neck) - 97.684 * log10(height) - 78.387);
                break;
            case 1:
                calcFat = (float) (86.010 * log10(waist - neck) - 70.041 * log10(height) + 36.76);
                break;

        }
        return calcFat;
    }

    public double log10(double d) {
        return Math.log(d) / Math.log(10);
    }

    /**
     * gen:gender, weight, wrist, waist,
     * hips:hips girth, forearm :forearm girth, all in the current unit system
     */
    public float calcFatYmca(int gen, float weight, float wrist, float waist, float hips, float forearm) {
        float calcFat = 0F;
        if (weight <= 0 || wrist <= 0 || waist <= 0 || hips <= 0 || forearm <= 0)
            return calcFat;
        weight = toPounds(weight);
        wrist = toInches(wrist);
        waist = toInches(waist);
        hips = toInches(hips);
        forearm = toInches(forearm);
        switch (gen) {
            case 0:
                // The estimated fat mass is divided by the weight in pounds and scaled to a
                // percentage.
                calcFat = (float) ((0.268 * weight - 0.318 * wrist + 0.157 * waist + 0.245 * hips - 0.434 * forearm - 8.987) / weight * 100);
                break;
            case 1:
                calcFat = (float) ((-0.082 * weight + 4.15 * waist - 94.42) / weight * 100);
                break;
        }
        return calcFat;
    }

    // ideal weight for BMI 22 by height, in the weight unit of the unit system
    public float idealWeight(float height) {
        // Imperial heights are converted to centimeters first. For 170 cm: 1.7 * 1.7 * 22 = 63.58.
        float meters = toCentimeters(height) / 100.0F;
        // Imperial weights are pounds, so the kilograms are given back in pounds.
        return unitSystem == 1 ? (float) (meters * meters * 22.0F * 2.20462262) : meters * meters * 22.0F;
    }

    // diastolic blood pressure judge
    public int dbpJudgeIndex(double dbp) {
        // Bounds are inclusive: 50 gives 0, 80 gives 1, 90 gives 2, 100 gives 3, and anything
        // above 100 gives 4.
        return dbp <= 50.0 ? 0 : dbp <= 80.0 ?
                1 : dbp <= 90.0 ? 2 :
                dbp <= 100.0 ? 3 : 4;
    }

    // blood pressure judge
    public int bpJudgeIndex(double bp) {
        return bp <= 90.0 ? 0 :
                bp <= 120.0 ? 1 :
                        bp <= 140.0 ? 2 :
                                bp <= 160.0 ? 3 : 4;
    }

    public static int[] getFatRange(int age, int gen) {
        int nPos = 0;
        if (age >= 60) {
            nPos = 2;
        } else if (age >= 40) {
            nPos = 1;
        }
        return fatNormTable[gen][nPos];
    }

    // bodyFat Judge
    public int fatJudgeIndex(double fat, int age, int gen) {
        // Returns -1 for non-positive fat. Otherwise it returns the index of the first cut-off
        // above fat, from 0 to 4. For gen 0 and age 30 the row is {21, 28, 35, 40}, so fat 30
        // gives 2.
        int idx = -1;
        if (fat > 0) {
            int[] norms = getFatRange(age, gen);
            for (idx = 0; idx < 4; idx++) {
                if (fat < norms[idx])
                    break;
            }
        }
        return idx;
    }

    // bmi judge
    public int bmiJudgeIndex(double normBmi) {
        // Returns -1 for non-positive input, otherwise 0 to 5. Index 5 has no bmiColors entry, so
        // getBmiColor falls back to grey for it.
        int idx = -1;
        if (normBmi > 0) {
            idx = 0;
            if (normBmi >= 35.0) {
                idx = 5;
            } else if (normBmi >= 30.0) {
                idx = 4;
            } else if (normBmi >= 27.0) {
                idx = 3;
            } else if (normBmi >= 24.0) {
                idx = 2;
            } else if (normBmi >= 18.5) {
                idx = 1;
            }
        }
        return idx;
    }

    /***
     * change category of a value against its previous one
     * @param lastf the previous value
     * @param newf  the newest value
     * @param bf    the judge index
     * @return category -1, 0-8
     */
    public int bodyJudgeIndex(double lastf, double newf, int bf) {
        int jdg = -1;
        // Returns -1 unless both values are positive and bf is 0 or more. A rise of over 10%
        // counts as rising (120 to 133 passes 132), and a fall of over 10% counts as falling. The
        // first matching branch wins, and some pairs match none, such as falling with bf 3.
        if (lastf > 0 && newf > 0 && bf > -1) {
            int nJudge = 0;
            if (newf > lastf * 1.1)
                nJudge = 1;
            else if (newf < lastf * 0.9)
                nJudge = -1;
            if (nJudge == 0 && bf > 2) {
                jdg = 4;
            } else if (nJudge == 0 && bf == 2) {
                jdg = 5;
            } else if (nJudge == -1 && bf == 0) {
                jdg = 0;
            } else if (nJudge == -1 && (bf == 1 || bf == 2)) {
                jdg = 1;
            } else if (nJudge == -1 && bf > 3) {
                jdg = 2;
            } else if (nJudge == 0 && bf < 2) {
                jdg = 3;
            } else if (nJudge == 1 && bf == 3) {
                jdg = 4;
            } else if (nJudge == 1 && bf < 2) {
                jdg = 6;
            } else if (nJudge == 1 && bf == 2) {
                jdg = 7;
            } else if (nJudge == 1 && bf > 3) {
                jdg = 8;
            }
        }
        return jdg;
    }

    // suggestion
    public String bodySuggestion(Context context, int n) {
        // Accepts 0 to 8, the range bodyJudgeIndex returns. Anything else gives an empty string.
        if (n > -1 && n < 9)
            return (String) context.getResources().getTextArray(R.array.bodySuggestion)[n];
        return "";
    }

    // color of the specified body fat judge index
    public static int getJudgeColor(int judge) {
        // judge must not be negative. Values at or past the five colors fall back to yellow.
        if (judge < judgeColors.length)
            return judgeColors[judge];
        return Color.YELLOW;
    }

    // color of the specified BMI judge index
    public int getBmiColor(int judge) {
        if (judge > -1 && judge < bmiColors.length)
            return bmiColors[judge];
        return 0xFFDDDDDD;
    }

    public String bmiJudgeText(Context context, int n) {
        if (n > -1 && n < 6)
            return context.getString(R.string.bodyBMI) + ":" + context.getResources().getTextArray(R.array.bmiJudge)[n].toString();
        return "";
    }

    public String fatJudgeText(Context context, int n) {
        if (n > -1 && n < 5)
            return context.getString(R.string.bodyfat) + ":" + context.getResources().getTextArray(R.array.fatJudge)[n].toString();
        return "";
    }
}
