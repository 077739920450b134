package com.tibco.om.th;

/**
 * Holds the tenant that the configurator works for.
 */
public class TenantStore {

	private String tenantId;

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
