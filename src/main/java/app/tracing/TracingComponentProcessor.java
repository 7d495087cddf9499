/*
 * Rebuilds a registrar's component list so that creating each component with a non-null name runs
 * inside a trace section named after that component. Unnamed components pass through unchanged,
 * and the list keeps the registrar's order.
 */
package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentProcessor implements ComponentRegistrarProcessor {
    // Wraps the factory of every named component so that its creation is recorded as a trace section.
    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        List<Component<?>> out = new ArrayList<>();

        for(Component component : registrar.getComponents()) {
            String name = component.getName();
            if(name!=null) {
                // The loop variable is reassigned on the next line, so it is not effectively
                // final; the lambda captures this copy and calls the unwrapped factory through it.
                Component original = component;
                component = component.withFactory(container->{
                    try {
                        TraceHelper.beginTrace(name);
                        return original.getFactory().create(container);
                    } finally {
                        TraceHelper.endTrace();
                    }
                });
            }
            out.add(component);
        }

        return out;
    }
}
