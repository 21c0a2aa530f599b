/*
 * Builds lists of CropInfo from fixed float tables, one table per picture number. Each table is
 * read in groups of four floats, and each group becomes one CropInfo in table order. getShapes
 * picks the table for a picture number from 1 to 15 and passes it to toSegments, which does the
 * splitting. The tables are private and static, and every call builds a fresh list of new CropInfo
 * objects, so callers cannot change the stored values.
 */
package defaultpackage;

import java.util.ArrayList;
import java.util.List;

public class ShapeFactory
{
    /**
     * One group of four floats, so getShapes(1) returns a single CropInfo.
     */
    private static final float[] PATH_1 = new float[] { 0.5f, 0.5f, -4.0f, 258.0f };

    /**
     * Two groups: getShapes(2) yields two CropInfo, built from (0.35, 0.28, 5, 203) and then
     * (0.57, 0.67, -6, 234).
     */
    private static final float[] PATH_2 = new float[] {
            0.35f,
            0.28f, 5.0f, 203.0f,
            0.57f,
            0.67f, -6.0f, 234.0f
    };

    /**
     * Each table PATH_n holds exactly n groups of four, so getShapes(n) returns n entries; this
     * one gives 3.
     */
    private static final float[] PATH_3 = new float[] {
            0.30f,
            0.27f, -8.0f, 178.0f,
            0.70f,
            0.48f, 9.0f, 178.0f,
            0.40f,
            0.76f, -6.0f, 178.0f
    };

    private static final float[] PATH_4 = new float[] {
            0.32f,
            0.25f, -7.0f, 182.0f,
            0.72f,
            0.32f, 11.0f, 151.0f,
            0.25f,
            0.72f, 5.0f, 151.0f,
            0.70f,
            0.76f, -6.0f, 161.0f
    };

    /**
     * Five groups; the first CropInfo is (0.51, 0.47, -7, 170).
     */
    private static final float[] PATH_5 = new float[] {
            0.51f,
            0.47f, -7.0f, 170.0f,
            0.74f,
            0.21f, 9.0f, 152.0f,
            0.26f,
            0.23f, -13.0f, 146.0f,
            0.28f,
            0.77f, 8.0f, 167.0f,
            0.78f,
            0.80f, 9.0f, 134.0f
    };

    private static final float[] PATH_6 = new float[] {
            0.28f,
            0.84f, -12.0f, 153.0f,
            0.78f,
            0.85f, 11.0f, 137.0f,
            0.27f,
            0.50f, 7.0f, 124.0f,
            0.75f,
            0.51f, -14.0f, 153.0f,
            0.26f,
            0.19f, -12.0f, 153.0f,
            0.76f,
            0.18f, 6.0f, 128.0f
    };

    private static final float[] PATH_7 = new float[] {
            0.5f,
            0.5f, -1.0f, 146.0f,
            0.25f,
            0.2f, -9.0f, 135.0f,
            0.74f,
            0.2f, 5.0f, 130.0f,
            0.16f,
            0.51f, -3.0f, 100.0f,
            0.78f,
            0.52f, 4.0f, 113.0f,
            0.27f,
            0.83f, 5.0f, 135.0f,
            0.75f,
            0.83f, -5.0f, 130.0f
    };

    /**
     * Eight groups of four, 32 floats in all.
     */
    private static final float[] PATH_8 = new float[] {
            0.25f,
            0.81f, 6.0f, 126.0f,
            0.74f,
            0.81f, -5.0f, 129.0f,
            0.48f,
            0.73f, 2.0f, 124.0f,
            0.8f,
            0.5f, -1.0f, 121.0f,
            0.48f,
            0.37f, -3.0f, 143.0f,
            0.2f,
            0.51f, 1.0f, 126.0f,
            0.74f,
            0.19f, 5.0f, 130.0f,
            0.26f,
            0.18f, -1.0f, 130.0f
    };

    /**
     * Nine groups; the group order here is the order of the returned list.
     */
    private static final float[] PATH_9 = new float[] {
            0.5f,
            0.50f, -9.0f, 119.0f,
            0.18f,
            0.5f, 7.0f, 103.0f,
            0.81f,
            0.5f, 10.0f, 103.0f,
            0.5f,
            0.83f, 2.0f, 103.0f,
            0.18f,
            0.83f, 10.0f, 103.0f,
            0.81f,
            0.83f, -15.0f, 103.0f,
            0.81f,
            0.19f, 10.0f, 103.0f,
            0.5f,
            0.19f, -1.0f, 103.0f,
            0.18f,
            0.19f, -17.0f, 103.0f
    };

    /**
     * Ten groups; the first four groups are repeated as the opening of PATH_11 through PATH_14,
     * but each table is a separate array, so editing one does not change the others.
     */
    private static final float[] PATH_10 = new float[] {
            0.13f,
            0.24f, -7.0f, 73.0f,
            0.36f,
            0.16f, 4.0f, 88.0f,
            0.61f,
            0.28f, -1.0f, 88.0f,
            0.89f,
            0.25f, 6.0f, 73.0f,
            0.26f,
            0.8f, -2.0f, 110.0f,
            0.83f,
            0.85f, -7.0f, 73.0f,
            0.67f,
            0.80f, 1.0f, 84.0f,
            0.18f,
            0.52f, -4.0f, 100.0f,
            0.50f,
            0.54f, 7.0f, 108.0f,
            0.83f,
            0.5f, 2.0f, 88.0f
    };

    private static final float[] PATH_11 = new float[] {
            0.13f,
            0.24f, -7.0f, 73.0f,
            0.36f,
            0.16f, 4.0f, 88.0f,
            0.61f,
            0.28f, -1.0f, 88.0f,
            0.89f,
            0.25f, 6.0f, 73.0f,
            0.17f,
            0.85f, -2.0f, 86.0f,
            0.83f,
            0.85f, -7.0f, 73.0f,
            0.67f,
            0.80f, 1.0f, 84.0f,
            0.40f,
            0.81f, 0.0f, 98.0f,
            0.18f,
            0.52f, -4.0f, 100.0f,
            0.50f,
            0.54f, 7.0f, 108.0f,
            0.83f,
            0.5f, 2.0f, 88.0f
    };

    /**
     * Twelve groups; the first nine match PATH_11 except that its group starting 0.50, 0.54 is
     * dropped, and two new groups are appended after it.
     */
    private static final float[] PATH_12 = new float[] {
            0.13f,
            0.24f, -7.0f, 73.0f,
            0.36f,
            0.16f, 4.0f, 88.0f,
            0.61f,
            0.28f, -1.0f, 88.0f,
            0.89f,
            0.25f, 6.0f, 73.0f,
            0.17f,
            0.85f, -2.0f, 86.0f,
            0.83f,
            0.85f, -7.0f, 73.0f,
            0.67f,
            0.80f, 1.0f, 84.0f,
            0.40f,
            0.81f, 0.0f, 98.0f,
            0.18f,
            0.52f, -4.0f, 100.0f,
            0.83f,
            0.52f, 2.0f, 88.0f,
            0.40f,
            0.52f, -8.0f, 90.0f,
            0.68f,
            0.52f, 15.0f, 90.0f
    };

    /**
     * Thirteen groups, ending with five groups that all have 79 as the fourth value.
     */
    private static final float[] PATH_13 = new float[] {
            0.13f,
            0.24f, -7.0f, 73.0f,
            0.36f,
            0.16f, 4.0f, 88.0f,
            0.61f,
            0.28f, -1.0f, 88.0f,
            0.89f,
            0.25f, 6.0f, 73.0f,
            0.17f,
            0.85f, -2.0f, 86.0f,
            0.83f,
            0.85f, -7.0f, 73.0f,
            0.67f,
            0.80f, 1.0f, 84.0f,
            0.40f,
            0.81f, 0.0f, 98.0f,
            0.08f,
            0.54f, -12.0f, 79.0f,
            0.29f,
            0.49f, 5.0f, 79.0f,
            0.94f,
            0.53f, 0.0f, 79.0f,
            0.73f,
            0.51f, 0.0f, 79.0f,
            0.5f,
            0.54f, 0.0f, 79.0f
    };

    /**
     * Fourteen groups. The trailing comma after the last value is legal Java and adds no element.
     */
    private static final float[] PATH_14 = new float[] {
            0.13f,
            0.24f, -7.0f, 73.0f,
            0.36f,
            0.16f, 4.0f, 88.0f,
            0.61f,
            0.28f, -1.0f, 88.0f,
            0.89f,
            0.25f, 6.0f, 73.0f,
            0.08f,
            0.54f, -12.0f, 79.0f,
            0.29f,
            0.49f, 5.0f, 79.0f,
            0.94f,
            0.53f, 0.0f, 79.0f,
            0.73f,
            0.51f, 0.0f, 79.0f,
            0.5f,
            0.54f, 0.0f, 79.0f,
            0.14f,
            0.85f, -2.0f, 86.0f,
            0.34f,
            0.78f, 3.0f, 73.0f,
            0.83f,
            0.85f, -7.0f, 73.0f,
            0.67f,
            0.80f, 1.0f, 84.0f,
            0.56f,
            0.88f, 9.0f, 73.0f,
    };

    /**
     * Fifteen groups, the largest table. As in PATH_14, the trailing comma adds nothing.
     */
    private static final float[] PATH_15 = new float[] {
            0.10f,
            0.19f, -7.0f, 79.0f,
            0.32f,
            0.15f, 4.0f, 79.0f,
            0.90f,
            0.25f, -2.0f, 73.0f,
            0.75f,
            0.18f, 6.0f, 74.0f,
            0.53f,
            0.26f, -9.0f, 88.0f,
            0.08f,
            0.54f, -12.0f, 79.0f,
            0.29f,
            0.49f, 5.0f, 79.0f,
            0.94f,
            0.53f, 0.0f, 79.0f,
            0.73f,
            0.51f, 0.0f, 79.0f,
            0.5f,
            0.54f, 0.0f, 79.0f,
            0.14f,
            0.85f, -2.0f, 86.0f,
            0.34f,
            0.78f, 3.0f, 73.0f,
            0.83f,
            0.85f, -7.0f, 73.0f,
            0.67f,
            0.80f, 1.0f, 84.0f,
            0.56f,
            0.88f, 9.0f, 73.0f,
    };

    /**
     * A new list starts here, so a picture number outside 1 to 15 returns an empty, modifiable
     * list instead of null.
     */
    public static List<CropInfo> getShapes(int pic)
    {
        List<CropInfo> shapes = new ArrayList<>();
        switch ( pic )
        {
            case 1:
                // Each case replaces the empty default with the list built from its table; the
                // case number equals the table's suffix.
                shapes = toSegments(PATH_1);
                break;
            case 2:
                shapes = toSegments(PATH_2);
                break;
            case 3:
                shapes = toSegments(PATH_3);
                break;
            case 4:
                shapes = toSegments(PATH_4);
                break;
            case 5:
                shapes = toSegments(PATH_5);
                break;
            case 6:
                shapes = toSegments(PATH_6);
                break;
            case 7:
                shapes = toSegments(PATH_7);
                break;
            case 8:
                shapes = toSegments(PATH_8);
                break;
            case 9:
                shapes = toSegments(PATH_9);
                break;
            case 10:
                shapes = toSegments(PATH_10);
                break;
            case 11:
                shapes = toSegments(PATH_11);
                break;
            case 12:
                shapes = toSegments(PATH_12);
                break;
            case 13:
                shapes = toSegments(PATH_13);
                break;
            case 14:
                shapes = toSegments(PATH_14);
                break;
            case 15:
                shapes = toSegments(PATH_15);
                break;
            // No table for this number, so the empty list made above is returned.
            default:
                break;
        }
        return shapes;
    }

    /**
     * Splits the array into consecutive groups of four and turns each group into a CropInfo in
     * array order.
     */
    private static List<CropInfo> toSegments(float[] lines)
    {
        List<CropInfo> segments = new ArrayList<>();
        // A four-float array gives one CropInfo here, which is what the loop below would also
        // produce for that length.
        if (lines.length == 4)
            segments.add(new CropInfo(lines[0], lines[1], lines[2], lines[3]));
        else
            for (int i = 4; i <= lines.length; i = i + 4)
                segments.add(new CropInfo(lines[i - 4], lines[i - 3], lines[i - 2], lines[i - 1]));
        return segments;
    }
}
