package app.lifecycle;

import androidx.lifecycle.g0_2;
import androidx.lifecycle.m_2;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class DumpableComponent {

    /**
     * Creates a component for the given owner.
     *
     * @param owner owner
     * @param <T> type
     * @return dumpable
     */
    public static <T extends m_2 & g0_2> DumpableComponent create(T owner) {
        return new LifecycleDumpable(owner, owner.k());
    }

    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract void release();
}
