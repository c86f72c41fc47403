/*
 * Stand-in for the vendor framework's dalvik.system.Zygote, which offers ctrlSockets: the control of
 * the zygote's sockets that the backup engine switches (BackupLogicService.ctrlZygoteSockets) and whose
 * presence tells the engine that the platform lets it take app data (appdata.AppContext). Plain: the
 * host has no zygote whose sockets could be switched, so the call is accepted.
 */
package dalvik.system;

/**
 * The zygote's socket control.
 */
public final class Zygote {
    private Zygote() {
    }

    /**
     * Switches the zygote's sockets of a type.
     *
     * @param enableFlag 1 enables, 0 disables
     * @param type socket type
     * @return 0 when done
     */
    public static int ctrlSockets(int enableFlag, int type) {
        return 0;
    }
}
