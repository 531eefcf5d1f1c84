package WeltaTra;

final class ParseState
    {
        private int value;
        void reset()
        {
            value = 0;
        }

        int get()
        {
            return value;
        }

        void copyFrom(ParseState parsestate)
        {
            value = parsestate.value;
        }

        void shiftDown()
        {
            if(value <= 3)
                value = 0;
            else
            if(value <= 9)
                value -= 3;
            else
                value -= 6;
        }

        void markFirst()
        {
            value = value >= 7 ? 10 : 7;
        }

        void markSecond()
        {
            value = value >= 7 ? 11 : 8;
        }

        void markThird()
        {
            value = value >= 7 ? 11 : 9;
        }

        boolean isLow()
        {
            return value < 7;
        }
    }
