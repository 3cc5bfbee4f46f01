// Stand-in for the Paper API (io.papermc.paper.registry.RegistryBuilderFactory), the member the plug-in calls.
package io.papermc.paper.registry;

public interface RegistryBuilderFactory<T, B extends RegistryBuilder<T>> {
    B empty();
}
