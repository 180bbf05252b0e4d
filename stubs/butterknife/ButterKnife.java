// Stand-in for the view-binding library's entry point: runs the generated <Target>_ViewBinding class.
package butterknife;

import android.view.View;

import java.lang.reflect.Constructor;

public final class ButterKnife {
    private ButterKnife() {
    }

    /** Binds with the _ViewBinding class of the nearest class up the target's hierarchy that has one. */
    public static Unbinder bind(Object target, View source) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            Class<?> binding;
            try {
                binding = Class.forName(type.getName() + "_ViewBinding", true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                Constructor<?> constructor = binding.getConstructor(type, View.class);
                return (Unbinder) constructor.newInstance(target, source);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to bind views for " + type.getName(), e);
            }
        }
        // Where no class has a binding, the real ButterKnife returns Unbinder.EMPTY, but this stub
        // throws.
        throw new IllegalStateException("No view binding for " + target.getClass().getName());
    }
}
