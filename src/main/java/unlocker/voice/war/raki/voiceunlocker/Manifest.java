/*
 * Holds this app's C2D_MESSAGE permission name as a constant.
 */
package unlocker.voice.war.raki.voiceunlocker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "raki.war.voice.unlocker.permission.C2D_MESSAGE";
    }
}
