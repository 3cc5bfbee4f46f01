// Stand-in for the Bukkit API (org.bukkit.persistence.PersistentDataType), the BOOLEAN type the plug-in uses.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    /**
     * Only BOOLEAN is declared; Bukkit also defines BYTE, INTEGER, STRING and other standard
     * types.
     */
    PersistentDataType<Byte, Boolean> BOOLEAN = new BooleanPersistentDataType();

    Class<P> getPrimitiveType();
    Class<C> getComplexType();
    P toPrimitive(C complex, PersistentDataAdapterContext context);
    C fromPrimitive(P primitive, PersistentDataAdapterContext context);

    final class BooleanPersistentDataType implements PersistentDataType<Byte, Boolean> {
        @Override public Class<Byte> getPrimitiveType() { return Byte.class; }
        @Override public Class<Boolean> getComplexType() { return Boolean.class; }
        @Override public Byte toPrimitive(Boolean complex, PersistentDataAdapterContext context) { return (byte) (complex ? 1 : 0); }
        @Override public Boolean fromPrimitive(Byte primitive, PersistentDataAdapterContext context) { return primitive != 0; }
    }
}
