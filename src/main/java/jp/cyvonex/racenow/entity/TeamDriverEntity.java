package jp.cyvonex.racenow.entity;

import java.util.List;

/**
 * Pairs one team with the list of its drivers; both start null until their setters are called.
 */
public class TeamDriverEntity {
	TeamEntity team;
	List<DriverEntity> drivers;
	
	public TeamDriverEntity(
		) {
	}

	public TeamEntity getTeam() {
		return team;
	}
	public void setTeam(TeamEntity team) {
		this.team = team;
	}
	
	public List<DriverEntity> getDrivers() {
		return drivers;
	}
	public void setDrivers(List<DriverEntity> drivers) {
		// Stores the given list itself, so later changes to that list show through getDrivers.
		this.drivers = drivers;
	}
}
