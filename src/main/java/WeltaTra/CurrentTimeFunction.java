/*
 * Evaluates CURRENT_TIME, registered with SQL type TIME, from the current clock.
 */
package WeltaTra;

import java.sql.Types;

public class CurrentTimeFunction extends SqlFunction {
    public CurrentTimeFunction() {
        super("CURRENT_TIME", Types.TIME, 0, 0);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        checkArguments(args);

        DateTime time = DateTime.now();

        // With UseRSBTime set (off by default), the result is a plain time of day. Otherwise it is
        // a date-time on year 1, month 1, day 1 that carries the same hour, minute, second and
        // millisecond.
        if (getOption(context.getSettings(), EngineOption.UseRSBTime, false)) {
            return TimeOfDay.of(time.getHour(), time.getMinute(), time.getSecond(), time.getMillisecond());
        } else {
            DateTime t = new DateTime(1, 1, 1, time.getHour(), time.getMinute(), time.getSecond(), time.getMillisecond());
            t.setMode(2);
            return t;
        }
    }
}
