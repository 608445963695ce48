// Stand-in for the dortaren common library's SLA logging interceptor. Plain stand-in.
package dk.dortaren.common.util;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

/**
 * Interceptor around web service calls; this stand-in only lets the call proceed.
 */
public class SLALoggingInterceptor {

    @AroundInvoke
    public Object log(InvocationContext context) throws Exception {
        return context.proceed();
    }
}
