package com.calletor.activity;

/*远程图片助手，列表适配器中只创建，不调用
 * 
 * */

public class RemoteImageHelper {
}
