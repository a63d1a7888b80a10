// Stand-in for the receipt platform that loads this plug-in.
package kd.ebg.receipt.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

public class SpringContextUtil {

    private static final Map<Class<?>, Object> beans = new ConcurrentHashMap<>();

    public static <T> T getBean(Class<T> type) {
        return type.cast(beans.computeIfAbsent(type, key -> {
            try {
                return key.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new ReceiptException(e.toString());
            }
        }));
    }
}
