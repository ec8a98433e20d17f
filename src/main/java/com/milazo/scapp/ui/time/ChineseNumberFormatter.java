/*
 * Spells a non-negative int in Chinese numerals. format splits the number into four-digit groups,
 * starting from the lowest, and spells each group with formatSection. It then appends 万 or 亿
 * through largeUnit, and inserts 零 between groups when the lower group has a zero thousands digit.
 * formatSection builds each group digit by digit with digitToChinese and smallUnit.
 */
package com.milazo.scapp.ui.time;

public class ChineseNumberFormatter {


    public static String format(int number) {
        if (number == 0) {
            return "零";
        }
        String target = "";
        int factor = 10000;
        boolean lastIsZero = false; // 标记上一个小节的千位是否为0
        int time = 0; // 用于记录当前是第几个大单位, time逐次加一，分别代表 个，万，亿...

        // A negative number skips this loop, so the method returns an empty string.
        while (number > 0) {
            int section = number % factor;

            //  分别处理万几、亿几、万亿几

            if (lastIsZero) {
                // The flag was set by the previous, lower group, so this 零 goes between that group
                // and the current one. For 10005, the low group 5 sets the flag and the result is
                // 一万零五.
                target = digitToChinese(0) + target;
            }

            String sectionStr = formatSection(section);
            // An all-zero group yields an empty string and gets no unit, so 100000000 becomes 一亿
            // with no 万 in between.
            sectionStr = (section != 0) ? sectionStr + largeUnit(time) : sectionStr;

            target = sectionStr + target;

            lastIsZero = (section < 1000 && section > 0); // 本小节千位是否为0
            number /= factor;
            time++;

        }

        // 例：一十一 处理为 十一
        if (target.length() == 2 || target.length() == 3) {
            // Drops the leading 一 for 10 to 19: 一十一 becomes 十一 and 一十 becomes 十.
            if (target.contains("一十")) {
                target = target.substring(1, target.length());
            }
        }
        return target;
    }

    // 按千几划分，中间省略任意0
    public static String formatSection(int n) {
        StringBuilder sb = new StringBuilder();
        int itemp = 0;
        int unitPos = 0;
        // Starting as true drops trailing zeros, so 100 gives 一百. A zero between nonzero digits
        // gives a single 零, so 105 gives 一百零五.
        boolean lastIsZero = true;
        while (n > 0) {
            itemp = n % 10;

            if (itemp == 0) {
                if (!lastIsZero) {
                    sb.insert(0, digitToChinese(0));
                    lastIsZero = true;
                }
            } else {
                sb.insert(0, smallUnit(unitPos));//十，百，千
                sb.insert(0, digitToChinese(itemp));
                lastIsZero = false;
            }
            n /= 10;
            unitPos++;
        }
        return sb.toString();
    }

    public static String digitToChinese(int digit) {
        String str = "erro";
        switch (digit) {
            case 0:
                str = "零";
                break;
            case 1:
                str = "一";
                break;
            case 2:
                str = "二";
                break;
            case 3:
                str = "三";
                break;
            case 4:
                str = "四";
                break;
            case 5:
                str = "五";
                break;
            case 6:
                str = "六";
                break;
            case 7:
                str = "七";
                break;
            case 8:
                str = "八";
                break;
            case 9:
                str = "九";
                break;
        }
        return str;
    }

    public static String smallUnit(int number) {
        String str = "";
        switch (number) {
            case 1:
                str = "十";
                break;
            case 2:
                str = "百";
                break;
            case 3:
                str = "千";
                break;
            default:
                str = "";
        }
        return str;
    }

    /**
     * An int has at most three four-digit groups, so positions 0 to 2 cover every input. Position
     * 0, the lowest group, adds nothing.
     */
    public static String largeUnit(int number) {
        String str = "";
        switch (number) {
            case 1:
                str = "万";
                break;
            case 2:
                str = "亿";
                break;
            default:
                str = "";
        }
        return str;
    }
}
