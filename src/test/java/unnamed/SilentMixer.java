/*
 * Provides a javax.sound.sampled mixer whose mixer and clips are dynamic proxies: each call
 * answers with a fixed value and plays nothing. MMAPI players can therefore open and start clips
 * on a machine without audio hardware. Every call named start, on the mixer or on any clip, adds
 * one to starts, which tests read to see whether music was started.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Test stand-in for a sound card: a mixer whose clips accept every call and play nothing, so that
 * MMAPI players can start on a machine without audio hardware; it counts the clips started.
 */
public final class SilentMixer extends MixerProvider {

    /** Clips started so far. */
    static int starts;

    /**
     * Mixer.Info's constructor is protected, so an empty anonymous subclass is needed to create
     * it.
     */
    private static final Mixer.Info INFO = new Mixer.Info("silent", "test", "no sound card", "1") {
    };

    /**
     * Offers exactly one mixer.
     */
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { INFO };
    }

    /**
     * The argument is ignored; each call returns a new proxy mixer.
     */
    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) silent(Mixer.class);
    }

    /**
     * One handler serves both the mixer and every clip, so the rules below apply to whichever
     * interface type is proxied.
     */
    private static Object silent(final Class type) {
        return Proxy.newProxyInstance(SilentMixer.class.getClassLoader(), new Class[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                Class result = method.getReturnType();
                // Counted without returning, so start still falls through to the default answer
                // (null for a void method).
                if (name.equals("start")) {
                    starts++;
                }
                if (name.equals("getMixerInfo")) {
                    return INFO;
                }
                // Only Clip lines are reported as supported, so a request for any other line type
                // is refused.
                if (name.equals("isLineSupported")) {
                    return Boolean.valueOf(((Line.Info) args[0]).getLineClass() == Clip.class);
                }
                // Each getLine hands out a new silent clip.
                if (name.equals("getLine")) {
                    return silent(Clip.class);
                }
                // Only the no-argument overload lists a Clip line; the overload taking a Line.Info
                // falls through to an empty array.
                if (name.equals("getSourceLineInfo") && args == null) {
                    return new Line.Info[] { new Line.Info(Clip.class) };
                }
                // Primitive results get zero or false rather than null, because a proxy returning
                // null for a primitive return type throws NullPointerException.
                if (result.isArray()) {
                    return Array.newInstance(result.getComponentType(), 0);
                }
                if (result == boolean.class) {
                    return Boolean.FALSE;
                }
                if (result == int.class) {
                    return Integer.valueOf(0);
                }
                if (result == long.class) {
                    return Long.valueOf(0);
                }
                if (result == float.class) {
                    return Float.valueOf(0);
                }
                // hashCode and equals go by identity, so proxies can be stored in collections;
                // everything else, toString included, returns null.
                return name.equals("hashCode") ? Integer.valueOf(System.identityHashCode(proxy)) : name.equals("equals") ? Boolean.valueOf(proxy == args[0]) : null;
            }
        });
    }
}
