package org.torvovel.foodtracker;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 2130903044;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 2131034118;
        public static int ic_launcher_foreground = 2131034119;
    }

    public static final class font {
        private font() {}

        public static int jost = 2131099648;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131361792;
        public static int ic_launcher_round = 2131361793;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131427331;
    }

    public static final class style {
        private style() {}

        public static int Theme_FoodTracker = 2131492873;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131623936;
        public static int data_extraction_rules = 2131623937;
        public static int file_paths = 2131623938;
    }
}
