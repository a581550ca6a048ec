/*
 * Common base for analysis records. It holds the API version, terminal type and startup time that
 * every record carries, and it requires subclasses to load their rows for one startup time and to
 * render themselves as JSON. The setters for version and terminal store the values encoded through
 * DescPassUtils.
 */
package com.bratania.newmedia.core.analysis.model;

import com.j256.ormlite.field.DatabaseField;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.BaseModel;
import com.bratania.newmedia.core.util.DescPassUtils;

import java.util.List;

import org.json.JSONObject;

public abstract class AnalysisBaseModel extends BaseModel {
	
	@DatabaseField(columnName = "version")
	protected String version = Config.API_VERSION;
	@DatabaseField(columnName = "terminal")
	protected String terminal  = Config.TERMINAL_TYPE;
	/**
	 * Not a database column, so it is not persisted; subclasses set it inside toJSONObject.
	 */
	protected String actionType;
	@DatabaseField(columnName = "startuptime")
	protected String startupTime;

	/**
	 * @return the version
	 */
	public String getVersion() {
		// Overwrites the field with the decoded value before returning it, so after this call the
		// field no longer holds the encoded form.
		version = DescPassUtils.decode(version);
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = DescPassUtils.encode(version);
	}

	/**
	 * @return the terminal
	 */
	public String getTerminal() {
		terminal = DescPassUtils.decode(terminal);
		return terminal;
	}

	/**
	 * @param terminal the terminal to set
	 */
	public void setTerminal(String terminal) {
		this.terminal = DescPassUtils.encode(terminal);
	}
	/**
	 * @return the startupTime
	 */
	public String getStartupTime() {
		return startupTime;
	}

	/**
	 * @param startupTime the startupTime to set
	 */
	public void setStartupTime(String startupTime) {
		this.startupTime = startupTime;
	}

	public String getActionType() {
		return actionType;
	}

	public abstract JSONObject toJSONObject();
	public abstract List<? extends AnalysisBaseModel> loadAllDataByParam(String startupTime);
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
}
