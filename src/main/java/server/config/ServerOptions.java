package server.config;

/**
 * 服务器配置
 */
public class ServerOptions {
}
