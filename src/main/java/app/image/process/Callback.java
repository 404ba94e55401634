package app.image.process;

/**
 * 回调标记接口
 */
public interface Callback {
}
