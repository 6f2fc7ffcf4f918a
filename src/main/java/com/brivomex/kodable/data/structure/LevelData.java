/*
 * Holds one student's progress on one level: stars, coins, wins, failures, attempts, score and
 * first-win time, keyed by level number. It serializes through DataObject's write and read under
 * snake_case keys, with levelNumber stored as "lesson_number" and coinCount as "collected_coins".
 * levelGameWorld is not among these keys, so read leaves it unchanged. Stars and coins only rise
 * through their setters, and setScore stamps firstWon on the first winning score. equals and
 * hashCode cover every field, unlike the base class, which uses only the id.
 */
package com.brivomex.kodable.data.structure;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.utils.JsonUtil;

import java.sql.Timestamp;
import java.util.Date;

public class LevelData extends DataObject {

	private String student_id;
	private int starCount = 0;
    private int coinCount = 0;
    private int numberOfFailures = 0;
    private int numberOfWins = 0;
    private int attempts = 0;
    private Timestamp firstWon;

    private int levelNumber;
    private int score = 0 ;
    private LevelGameWorld levelGameWorld = LevelGameWorld.Smeeborg;
    
    public enum LevelGameWorld{
    	Smeeborg, Asteroidia, BugWorld;
    	
    	/**
    	 * Matches substrings without regard to case, checking Smeeborg, then Asteroidia, then
    	 * BugWorld. For example, "level_BugWorld_3" gives BugWorld, and a name containing none of
    	 * them gives null.
    	 */
    	public static LevelGameWorld forName(String name){
    		return name.toLowerCase().contains("smeeborg") ? Smeeborg : (name.toLowerCase().contains("asteroidia") ? Asteroidia : (name.toLowerCase().contains("bugworld") ? BugWorld : null)); 
    	}
    }
    
    public LevelData(){
    	super();
    }

    @Override
    public void write(Json json) {
    	super.write(json);
        		// Any exception while writing is sent to crash reporting and swallowed, so keys
        		// after the failing one are left out and the caller still gets JSON.
        		try{
        		json.writeValue("student_id", student_id);
        		json.writeValue("collected_coins", coinCount);
        		json.writeValue("lesson_number", levelNumber);
        		json.writeValue("number_of_failures", numberOfFailures);
        		json.writeValue("number_of_wins", numberOfWins);
        		json.writeValue("score", score);
        		json.writeValue("star_count", starCount);
        		json.writeValue("attempts", attempts);
        		json.writeValue("student_id", student_id);
        		
        		if (firstWon != null)
        			json.writeValue("first_won", firstWon.toString());
        		}catch(Exception e){
        			Main.game.getCrashReporting().sendException(e);
        		}        
    }
    
    @Override
    public void read(Json json, JsonValue jsonData){
    	super.read(json, jsonData);
    	// This check runs after super.read, so id, parse_id and the timestamps are already
    	// overwritten when a missing or null lesson_number throws.
    	if (!jsonData.has("lesson_number") || jsonData.get("lesson_number").isNull()) throw new IllegalStateException("Lesson number can't be null");
        levelNumber = JsonUtil.getInt(jsonData,"lesson_number",0);
        student_id = jsonData.getString("student_id", null);
        firstWon = stringToTimestamp(jsonData.getString("first_won", null));
        coinCount = JsonUtil.getInt(jsonData,"collected_coins",0);
        attempts = JsonUtil.getInt(jsonData,"attempts",0);
        starCount = JsonUtil.getInt(jsonData,"star_count",0);
        // A missing score reads as 1, while the counters around it default to 0.
        score = JsonUtil.getInt(jsonData,"score",1);
        numberOfWins = JsonUtil.getInt(jsonData,"number_of_wins",0);
        numberOfFailures = JsonUtil.getInt(jsonData,"number_of_failures",0);
    }

    public int getScore() {
		return score;
	}

	/**
	 * The first win's score stamps firstWon once; later calls keep that time. A loss stores score 1.
	 */
	public void setScore(int score) {
		this.score = score;
		
		if (score > 1 && firstWon == null)
			this.firstWon = new Timestamp(new Date().getTime());
	}

	public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
    	// Only raises the count: with 2 stars stored, setStarCount(1) leaves 2 and setStarCount(3)
    	// stores 3, so this setter cannot reset it.
    	if (starCount > this.starCount)
    		this.starCount = starCount;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(int coinCount) {
        // Follows the same raise-only rule as stars; failures, wins and attempts below are set
        // exactly as given.
        if (coinCount > this.coinCount)
    		this.coinCount = coinCount;
    }

    public int getNumberOfFailures() {
        return numberOfFailures;
    }

    public void setNumberOfFailures(int numberOfFailures) {
        this.numberOfFailures = numberOfFailures;
    }

    public int getNumberOfWins() {
        return numberOfWins;
    }

    public void setNumberOfWins(int numberOfWins) {
        this.numberOfWins = numberOfWins;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public Timestamp getFirstWon() {
        return firstWon;
    }

    public void setFirstWon(Timestamp firstWon) {
        this.firstWon = firstWon;
    }

    public LevelGameWorld getLessonType() {
        return levelGameWorld;
    }

    public void setLevelGameWorld(LevelGameWorld levelGameWorld) {
        this.levelGameWorld = levelGameWorld;
    }

	public String getStudentId() {
		return student_id;
	}

	public void setStudentId(String student_id) {
		this.student_id = student_id;
	}
	
	@Override
	public int hashCode() {
		  // Combines the base id hash and every field using the usual 31 multiplier, matching the
		  // fields that equals compares. Changing any of them while the object sits in a
		  // hash-based set or serves as a map key makes it unfindable there.
		  int result = super.hashCode();
		  result = 31 * result + attempts;
		  result = 31 * result + coinCount;
		  result = 31 * result + ((firstWon == null) ? 0 : firstWon.hashCode());
		  result = 31 * result + ((levelGameWorld == null) ? 0 : levelGameWorld.hashCode());
		  result = 31 * result  + levelNumber;
		  result = 31 * result  + numberOfFailures;
		  result = 31 * result + numberOfWins;
		  result = 31 * result  + score;
		  result = 31 * result + starCount;
		  result = 31 * result + ((student_id == null) ? 0 : student_id.hashCode());
		  return result;
		}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The base check already rejects null, other classes and a different id, so the cast below
		// cannot fail.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		LevelData other = (LevelData) obj;
		if (attempts != other.attempts)
			return false;
		if (coinCount != other.coinCount)
			return false;
		if (firstWon == null) {
			if (other.firstWon != null)
				return false;
		} else if (!firstWon.equals(other.firstWon))
			return false;
		if (levelGameWorld != other.levelGameWorld)
			return false;
		if (levelNumber != other.levelNumber)
			return false;
		if (numberOfFailures != other.numberOfFailures)
			return false;
		if (numberOfWins != other.numberOfWins)
			return false;
		if (score != other.score)
			return false;
		if (starCount != other.starCount)
			return false;
		if (student_id == null) {
			if (other.student_id != null)
				return false;
		} else if (!student_id.equals(other.student_id))
			return false;
		return true;
	}

    
    
}
