/*
 * processRegistrar builds a new list in the registrar's order. Each component that has a name gets
 * its factory replaced with a wrapper, and unnamed ones pass through as they are. The wrapper,
 * runWithTrace, pushes the name, runs the original factory and pops it again.
 */
package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the factory of every named component so that its creation is traced under the
 * component's name.
 */
public class TracingComponentProcessor implements ComponentRegistrarProcessor {

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        List<Component<?>> components = new ArrayList<>();
        for (Component originalComponent : registrar.getComponents()) {
            Component<?> component = originalComponent;
            String name = component.getName();
            if (name != null) {
                component =
                        originalComponent.withFactory(
                                container -> runWithTrace(name, originalComponent, container));
            }
            components.add(component);
        }
        return components;
    }
    
    private static Object runWithTrace(
            String name, Component<?> originalComponent, ComponentContainer container) {
        try {
            Trace.pushTrace(name);
            return originalComponent.getFactory().create(container);
        } finally {
            Trace.popTrace();
        }
    }
}
