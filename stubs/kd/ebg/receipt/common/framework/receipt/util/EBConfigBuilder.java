// Stand-in for the receipt platform that loads this plug-in.
package kd.ebg.receipt.common.framework.receipt.util;

import java.lang.reflect.Field;

import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

public class EBConfigBuilder {

    private static final EBConfigBuilder instance = new EBConfigBuilder();

    public static EBConfigBuilder getInstance() {
        return instance;
    }

    /** Fills each String field of the config from the system property of the same name. */
    public <T> T buildConfig(Class<T> type, String bankLoginId) {
        try {
            T config = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                field.set(config, System.getProperty(field.getName()));
            }
            return config;
        } catch (ReflectiveOperationException e) {
            throw new ReceiptException(e.toString());
        }
    }
}
