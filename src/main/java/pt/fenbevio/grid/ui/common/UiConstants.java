/*
 * Holds shared UI constants: Portuguese weekday abbreviations for the calendar view, a small list
 * of vowel letters, and case-insensitive checks on file extensions.
 */
package pt.fenbevio.grid.ui.common;

import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;

import java.util.Arrays;
import java.util.List;

public class UiConstants {
    public static final ArrayWeekDayFormatter weekDays = new ArrayWeekDayFormatter(new CharSequence[]{"Seg",
            "Ter", "Qua", "Qui", "Sex", "Sab", "Dom"});

    public static class Vowels {
        /**
         * Arrays.asList returns a fixed-size list, so any add or remove throws
         * UnsupportedOperationException.
         */
        public static final List<String> letters = Arrays.asList("A", "E", "O");
    }

    public static class FileTypes {

        /**
         * Expects the extension without its dot. "JPG" matches but ".jpg" does not, and null
         * returns false.
         */
        public static boolean isImageExtension(String extension) {
            // verifica se é jpg ou png
            return ("jpg".equalsIgnoreCase(extension) || "png".equalsIgnoreCase(extension));
        }

        public static boolean isPdfExtension(String extension) {
            return "pdf".equalsIgnoreCase(extension);
        }
    }
}
