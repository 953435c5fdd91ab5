/*
 * Pairs one ResultEntity with a list of PersonalEntity objects; both start null, so callers run
 * initResult and initPersonals, or the setters, before filling them.
 */
package jp.cyvonex.racenow.entity;

import java.util.ArrayList;
import java.util.List;

public class ResultWithPersonalEntity {
	ResultEntity result;
	List<PersonalEntity> personals;
	
	public ResultEntity getResult() {
		return result;
	}
	public void setResult(ResultEntity result) {
		this.result = result;
	}
	public void initResult(){
		result =  new ResultEntity();
	}
	
	public List<PersonalEntity> getPersonals() {
		return personals;
	}
	public void setPersonals(List<PersonalEntity> personals) {
		this.personals = personals;
	}
	public void initPersonals(){
		this.personals = new ArrayList<PersonalEntity>();
	}

	/**
	 * Appends to the current list without a null check, so calling it before initPersonals or
	 * setPersonals throws NullPointerException.
	 */
	public void addPersonals(PersonalEntity personal){
		personals.add(personal);
	}
}
