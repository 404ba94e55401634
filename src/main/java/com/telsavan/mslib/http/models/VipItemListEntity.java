/*
 * Binds BaseNetEntity's type parameter to a list of VipItemEntity for parsing this response.
 */
package com.telsavan.mslib.http.models;

import java.util.List;

public class VipItemListEntity extends BaseNetEntity<List<VipItemEntity>> {
    // 服务器返回的数据结构
}
