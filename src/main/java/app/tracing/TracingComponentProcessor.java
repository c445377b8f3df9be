package app.tracing;

import a3.f_2;
import a3.g_2;
import a3.l_2;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the factory of every named component so that its creation is traced under the
 * component's name.
 */
public class TracingComponentProcessor implements l_2 {

    @Override
    public List<f_2<?>> processRegistrar(ComponentRegistrar registrar) {
        List<f_2<?>> components = new ArrayList<>();
        for (f_2<?> originalComponent : registrar.getComponents()) {
            f_2<?> component = originalComponent;
            String name = component.getName();
            // Unnamed components are kept unchanged because there is no label to trace them under.
            if (name != null) {
                // The lambda calls the original component's factory, not the wrapped one, so
                // creation does not recurse into itself.
                component =
                        originalComponent.withFactory(
                                container -> runWithTrace(name, originalComponent, container));
            }
            components.add(component);
        }
        return components;
    }
    
    private static Object runWithTrace(
            String name, f_2<?> originalComponent, g_2 container) {
        // The pop sits in finally so the trace section closes even when the factory throws.
        try {
            Trace.pushTrace(name);
            return originalComponent.getFactory().create(container);
        } finally {
            Trace.popTrace();
        }
    }
}
