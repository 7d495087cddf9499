package app.tracing;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import uc.c_2;
import uc.i_2;

/**
 * Every component that comes out of the registrar is kept in the output list, in the same order,
 * whether it was wrapped or not.
 */
public class TracingComponentProcessor implements i_2 {
    // Wraps the factory of every named component so that its creation is recorded as a trace section.
    @Override
    public List a(ComponentRegistrar registrar) {
        List<c_2> out = new ArrayList<>();

        for(c_2 component : registrar.getComponents()) {
            String name = component.i();
            // A component with no name gets no trace section, because a section needs a label.
            if(name!=null) {
                String finalName = name;
                c_2 original = component;
                component = component.r(factory->{
                    try {
                        TraceHelper.beginTrace(finalName);
                        return original.h().a(factory);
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
