package WeltaTra;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;

/**
 * A CallableStatement of a procedure call (EXEC procedure name = ?, ...): it runs as the prepared statement of its
 * SQL, whose result set holds the procedure's row; output parameters of its own are not supported.
 */
class MondayCallableStatement {
    static CallableStatement of(MondayPreparedStatement statement) {
        return (CallableStatement) Proxy.newProxyInstance(CallableStatement.class.getClassLoader(), new Class<?>[] { CallableStatement.class },
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == CallableStatement.class) {
                        throw ConnectionUtils.notSupported();
                    }
                    try {
                        return method.invoke(statement, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
