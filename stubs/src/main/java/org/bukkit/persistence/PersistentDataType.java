// Stand-in for Paper 1.21.4's API: PersistentDataType, only the members DuneCore and its stand-in server call.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = new PrimitivePersistentDataType<>(Byte.class);
    PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);

    Class<P> getPrimitiveType();
    Class<C> getComplexType();

    /**
     * Bukkit's version also converts with toPrimitive and fromPrimitive; this one only holds the
     * class.
     */
    class PrimitivePersistentDataType<P> implements PersistentDataType<P, P> {
        private final Class<P> primitiveType;

        PrimitivePersistentDataType(Class<P> primitiveType) { this.primitiveType = primitiveType; }

        @Override public Class<P> getPrimitiveType() { return primitiveType; }
        @Override public Class<P> getComplexType() { return primitiveType; }
        @Override public String toString() { return "PersistentDataType[" + primitiveType.getSimpleName() + "]"; }
    }
}
