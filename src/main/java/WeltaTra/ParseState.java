/*
 * Holds a state number kept between 0 and 11 that records which kind of item came last; values
 * below 7 count as following a literal.
 */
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

        void copyFrom(ParseState other)
        {
            value = other.value;
        }

        /**
         * A literal steps the state back toward 0: states 0-3 go to 0, 4-9 lose 3, and 10-11 lose
         * 6, so 10 becomes 4.
         */
        void updateLiteral()
        {
            if(value <= 3)
                value = 0;
            else
            if(value <= 9)
                value -= 3;
            else
                value -= 6;
        }

        void updateMatch()
        {
            value = value >= 7 ? 10 : 7;
        }

        void updateLongRep()
        {
            value = value >= 7 ? 11 : 8;
        }

        void updateShortRep()
        {
            value = value >= 7 ? 11 : 9;
        }

        boolean isLiteral()
        {
            return value < 7;
        }
    }
