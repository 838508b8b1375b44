// Stands in for the game client's config manager: values are kept in memory.
package net.runelite.client.config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.inject.Inject;
import javax.inject.Singleton;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.events.RuneScapeProfileChanged;

@Singleton
public class ConfigManager {
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final EventBus eventBus;
    /**
     * Starts with a fixed profile key, so the RS-profile get, set and unset calls work at once;
     * the real manager has no key until a profile is loaded, and its RS-profile reads then give
     * null.
     */
    private String rsProfileKey = "rsprofile.test";

    @Inject
    public ConfigManager(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public String getRSProfileKey() {
        return rsProfileKey;
    }

    public void setRSProfileKey(String key) {
        rsProfileKey = key;
        eventBus.post(new RuneScapeProfileChanged());
    }

    private static String wholeKey(String group, String profile, String key) {
        return profile == null ? group + "." + key : group + "." + profile + "." + key;
    }

    public String getConfiguration(String group, String profile, String key) {
        return values.get(wholeKey(group, profile, key));
    }

    public <T> T getConfiguration(String group, String key, Type type) {
        return getConfiguration(group, null, key, type);
    }

    @SuppressWarnings("unchecked")
    public <T> T getConfiguration(String group, String profile, String key, Type type) {
        return (T) convert(getConfiguration(group, profile, key), type);
    }

    public void setConfiguration(String group, String key, Object value) {
        setConfiguration(group, null, key, value);
    }

    public void setConfiguration(String group, String profile, String key, Object value) {
        String text = value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        if (!text.equals(values.put(wholeKey(group, profile, key), text))) {
            eventBus.post(new ConfigChanged(group, key));
        }
    }

    public void unsetConfiguration(String group, String profile, String key) {
        if (values.remove(wholeKey(group, profile, key)) != null) {
            eventBus.post(new ConfigChanged(group, key));
        }
    }

    public String getRSProfileConfiguration(String group, String key) {
        return getConfiguration(group, rsProfileKey, key);
    }

    public <T> T getRSProfileConfiguration(String group, String key, Type type) {
        return getConfiguration(group, rsProfileKey, key, type);
    }

    public void setRSProfileConfiguration(String group, String key, Object value) {
        setConfiguration(group, rsProfileKey, key, value);
    }

    public void unsetRSProfileConfiguration(String group, String key) {
        unsetConfiguration(group, rsProfileKey, key);
    }

    // converts a stored text to the asked type as the client does; null where absent or not convertible
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(String text, Type type) {
        if (text == null || type == String.class) {
            return text;
        }
        try {
            if (type == boolean.class || type == Boolean.class) {
                return Boolean.parseBoolean(text);
            }
            if (type == int.class || type == Integer.class) {
                return Integer.parseInt(text);
            }
            if (type instanceof Class && ((Class<?>) type).isEnum()) {
                return Enum.valueOf((Class) type, text);
            }
            // Any other class is built only through a String constructor, so types the real
            // manager parses itself, such as Color, Duration or Keybind, come back null here.
            if (type instanceof Class) {
                return ((Class<?>) type).getConstructor(String.class).newInstance(text);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    // a config interface answering stored values, else its default methods
    @SuppressWarnings("unchecked")
    public <T extends Config> T getConfig(Class<T> type) {
        String group = type.getAnnotation(ConfigGroup.class).value();
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return type.getName();
                }
            }
            ConfigItem item = method.getAnnotation(ConfigItem.class);
            Object value = item == null ? null : getConfiguration(group, item.keyName(), method.getGenericReturnType());
            if (value != null || !method.isDefault()) {
                return value;
            }
            return InvocationHandler.invokeDefault(proxy, method, args);
        });
    }
}
