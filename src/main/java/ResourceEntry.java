/**
 * Holds a name with an offset and length; no behavior.
 */
class ResourceEntry {
    String name;
    int offset;
    int length;
}
