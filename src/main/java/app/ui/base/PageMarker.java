package app.ui.base;

/**
 * 标记接口：本接口本身不含方法，仅用于类型标识。
 */
public interface PageMarker {
}
