/*
 * Discovers initializer classes listed in the InitializationProvider metadata and creates each
 * once, building its dependencies first. discoverInitializers reads the metadata. parseMetadata
 * keeps keys whose value equals the startup string and that implement StartupComponent, then
 * initializes them all. initializeComponent walks dependencies depth-first, detects cycles through
 * a set of classes in progress, and caches each create result in initializedComponents.
 * getComponent serves later requests from that cache, creating on demand. One lock guards both
 * singleton creation and all initialization.
 */
package app.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.startup.InitializationProvider;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.trace.SectionTracer;

public final class StartupInitializer {
    /**
     * Volatile, so the unsynchronized first check in getInstance sees a fully constructed object.
     */
    public static volatile StartupInitializer instance;
    /**
     * Shared by getInstance, getComponent and initializeComponent, so component creation runs on
     * one thread at a time.
     */
    public static final Object lock = new Object();
    public final Context appContext;
    public final Set<Class<? extends StartupComponent<?>>> discoveredInitializers;
    public final Map<Class<?>, Object> initializedComponents;

    public StartupInitializer(Context context) {
        // Only the application context is stored, so the singleton never keeps the caller's own
        // context.
        appContext = context.getApplicationContext();
        discoveredInitializers = new HashSet<>();
        initializedComponents = new HashMap<>();
    }

    public static StartupInitializer getInstance(Context context) {
        // The first caller's context wins; later calls return the same instance whatever context
        // they pass.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StartupInitializer(context);
                }
            }
        }
        return instance;
    }

    public void discoverInitializers() {
        try {
            SectionTracer.beginSection("Startup");
            ComponentName provider = new ComponentName(appContext.getPackageName(),
                    InitializationProvider.class.getName());
            ProviderInfo providerInfo = appContext.getPackageManager()
                    .getProviderInfo(provider, PackageManager.GET_META_DATA);
            Bundle metadata = providerInfo.metaData;

            parseMetadata(metadata);
        } catch (PackageManager.NameNotFoundException exception) {
            // A NameNotFoundException for the provider component becomes a
            // StartupFailureException; endSection in finally runs either way.
            throw new StartupFailureException(exception);
        } finally {
            SectionTracer.endSection();
        }
    }

    public void parseMetadata(Bundle metadata) {
        // Metadata entries whose value equals this string name initializer classes. A null
        // metadata bundle discovers nothing, and non-string values read as null, so they never
        // match.
        String startup = appContext.getString(StartupIds.androidx_startup);
        if (metadata != null) {
            try {
                Set<Class<?>> initializing = new HashSet<>();
                Set<String> keys = metadata.keySet();
                for (String key : keys) {
                    String value = metadata.getString(key, null);
                    if (startup.equals(value)) {
                        Class<?> clazz = Class.forName(key);
                        // Matching classes that do not implement StartupComponent are skipped
                        // silently, while a missing class aborts the whole pass.
                        if (StartupComponent.class.isAssignableFrom(clazz)) {
                            discoveredInitializers.add((Class<? extends StartupComponent<?>>) clazz);
                        }
                    }
                }

                // One initializing set is shared across the loop, but it only holds classes still
                // on the current dependency chain.
                for (Class<? extends StartupComponent<?>> component : discoveredInitializers) {
                    initializeComponent(component, initializing);
                }
            } catch (ClassNotFoundException exception) {
                throw new StartupFailureException(exception);
            }
        }
    }

    /**
     * Returns the initialized component, initializing it first if needed.
     */
    public <T> T getComponent(Class<? extends StartupComponent<?>> initializer) {
        synchronized (lock) {
            Object component = initializedComponents.get(initializer);
            // A component not yet cached is created on demand with a fresh cycle set, even if it
            // was never discovered.
            if (component == null) {
                component = initializeComponent(initializer, new HashSet<>());
            }
            return (T) component;
        }
    }

    public final <T> T initializeComponent(Class<? extends StartupComponent<?>> component, Set<Class<?>> initializing) {
        synchronized (lock) {
            Object result = null;
            boolean traceEnabled = SectionTracer.isEnabled();
            try {
                if (traceEnabled) {
                    SectionTracer.beginSection(component.getSimpleName());
                }
                // If A depends on B and B depends on A, A and B are both in progress when B asks
                // for A, so the check throws. The enclosing call's catch then wraps that
                // IllegalStateException in a StartupFailureException.
                if (initializing.contains(component)) {
                    String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                    throw new IllegalStateException(message);
                }
                if (!initializedComponents.containsKey(component)) {
                    initializing.add(component);
                    try {
                        Constructor<?> constructor =
                                component.getDeclaredConstructor();
                        // Needs an accessible no-argument constructor. Any failure here, in a
                        // dependency or in create is wrapped in a StartupFailureException.
                        StartupComponent<?> instance = (StartupComponent<?>) constructor.newInstance();
                        List<Class<? extends StartupComponent<?>>> dependencies = instance.dependencies();
                        if (!dependencies.isEmpty()) {
                            for (Class<? extends StartupComponent<?>> clazz : dependencies) {
                                // Dependencies are created first, so they are already cached when
                                // create runs.
                                if (!initializedComponents.containsKey(clazz)) {
                                    initializeComponent(clazz, initializing);
                                }
                            }
                        }
                        result = instance.create(appContext);
                        initializing.remove(component);
                        // Stored even when create returns null, so containsKey prevents a second
                        // creation.
                        initializedComponents.put(component, result);
                    } catch (Throwable exception) {

                        throw new StartupFailureException(exception);

                    }
                } else {
                    result = initializedComponents.get(component);
                }
            } finally {
                SectionTracer.endSection();
            }
            return (T) result;
        }
    }


    public <T> T resolveComponent(Class<? extends StartupComponent<T>> component) {
        // A typed wrapper that lets the caller's T follow the component's type parameter.
        return getComponent(component);
    }

    public boolean isDiscovered(Class<? extends StartupComponent<?>> component) {
        // True only for classes found in the metadata, not for ones created only through
        // getComponent.
        return discoveredInitializers.contains(component);
    }
}
