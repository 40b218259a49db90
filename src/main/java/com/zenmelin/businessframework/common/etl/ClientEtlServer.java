/*
 * Fans an ETL table-deletion notice out to every registered EtlServerAdapter and merges their
 * answers into one map whose "flag" entry reports overall success.
 */
package com.zenmelin.businessframework.common.etl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * ETL客服端调用管理
 * </p>
 */
public class ClientEtlServer implements EtlServerAdapter {
    /**
     * Static, so adapters added through any instance are shared by all instances.
     */
    private static List adapter = new ArrayList();
    
    public void setAdapter(EtlServerAdapter adapter) {
        ClientEtlServer.adapter.add(adapter);
    }
    
    public Map afterDelEtlTable(String code) {
        Map message = new HashMap();
        message.put("flag", Boolean.FALSE);
        if (ClientEtlServer.adapter == null || ClientEtlServer.adapter.size() == 0)
            return message;
        EtlServerAdapter esa = null;
        for (int i = 0; i < ClientEtlServer.adapter.size(); i++) {
          esa = (EtlServerAdapter) ClientEtlServer.adapter.get(i);
          Map map = esa.afterDelEtlTable(code);
          // Stops at the first adapter reporting flag false and returns its map; with no adapters
          // the result is flag FALSE.
          if (!((Boolean) map.get("flag")).booleanValue())
            return map; 
        } 
        message.put("flag", Boolean.TRUE);
        return message;
    }
    
}
