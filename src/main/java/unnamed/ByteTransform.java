package unnamed;

public final class ByteTransform {
    public final int kind;

    public ByteTransform(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 0 gives two lowercase hex digits, so -1 becomes "ff".
     */
    public CharSequence invoke(byte b) {
        // Kind is not read here; 10 gives "0a".
        return String.format("%02x", b);
    }
}
