/*
 * Builds a libGDX stage where the player picks a profile, either from saved classes and their
 * students or from students kept on the device with no class. Every draw method clears the stage
 * and rebuilds its tables from local JSON strings. It then starts a ProfilesUpdater request,
 * limited to one per 30 seconds, whose result the update methods compare with the cell maps to
 * remove, add or rename rows in place. Picking a student shows a loading view, fetches that
 * student by code, makes it the current profile and ends the game. A saved "class_mode" flag
 * decides which list opens first.
 */
package com.brivomex.kodable.game.profileselection;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.KScreen;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.assets.Assets;
import com.brivomex.kodable.data.DataInterface;
import com.brivomex.kodable.data.LocalData;
import com.brivomex.kodable.data.ProfilesUpdater;
import com.brivomex.kodable.data.SyncPreferences;
import com.brivomex.kodable.data.structure.Klass;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.gfx.FadeInActor;
import com.brivomex.kodable.gfx.KActions;
import com.brivomex.kodable.gfx.KActor;
import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.KLabel;
import com.brivomex.kodable.gfx.KScrollPane;
import com.brivomex.kodable.gfx.KTable;
import com.brivomex.kodable.gfx.ResolutionResolver;
import com.brivomex.kodable.gfx.dialogs.AcceptCancelDialog;
import com.brivomex.kodable.gfx.dialogs.MoreInfoDialog;
import com.brivomex.kodable.gfx.dialogs.NumberPadDialog;
import com.brivomex.kodable.gfx.dialogs.OKDialog;
import com.brivomex.kodable.iap.Product;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.menu.MenuLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProfileSelectionScreen extends KScreen {
	/**
	 * Owner whose fromWelcome flag is read in the constructor and whose endGame() is called once a
	 * profile is chosen.
	 */
	private final ProfileSelectionGame game;

	private boolean showDialogs = false;

	private KTable klassList;

	/**
	 * Maps each class drawn on the stage to its table cell; drawClassList replaces it and
	 * updateKlassList uses it to find rows to keep, rename or remove.
	 */
	private ObjectMap<Klass, Cell<?>> klassCells;
	private ObjectMap<Student, Cell<?>> studentCells;
	
	private KTable studentList;
	
	/**
	 * Stored preferences named "profile_selection"; they hold only the "class_mode" flag read and
	 * written below.
	 */
	private final SyncPreferences props;
	private final LocalData localData;

	/**
	 * True while one class's student list is on screen; the refreshClass callback checks it so a
	 * late answer cannot redraw a different view.
	 */
	boolean classStudentList = false;
	
	/**
	 * Ids of students deleted on this screen; refresh results skip them so a remote answer that
	 * still lists them does not add their row back.
	 */
	private List<String> deletedStudents = new ArrayList<String>(); // Slight hack for fetching but not modifying local store
	private List<String> deletedKlasses = new ArrayList<String>(); // Slight hack for fetching but not modifying local store
	
	/**
	 * Set when a student is picked, after which drawStudentProfilesList draws nothing; only the
	 * "Invalid profile" dialog clears it again.
	 */
	private boolean alreadySelectedProfile;
	
	/**
	 * True while the device list is shown; the refreshProfiles callback applies its result only
	 * while this holds.
	 */
	boolean localProfiles = false;
	
	// Rate limit remote requests
	private final static long MIN_DELAY_BETWEEN_RELOADS = 30000;  // 30 seconds
	/**
	 * Both timestamps start at 0, so the first check sees a huge elapsed time and loads. Example:
	 * a load at time T blocks another until T + 30000 ms; reopening at T + 10000 reuses local data
	 * only.
	 */
	private long lastLoadedKlasses;
	private long lastLoadedStudents;
	
	public ProfileSelectionScreen(ProfileSelectionGame game) {
		this.game = game;
		// Flush pending updates
		Main.game.getData().updateSaveQueue();
		props = new SyncPreferences("profile_selection");
		localData = Main.game.getData().getDisk().getLocal();
		
		// localData must already be assigned here, because drawClassList reads it straight away.
		drawThis(isClassMode());

		// Dialogs open on show() only when the screen before profile selection was the welcome
		// screen.
		showDialogs = game.fromWelcome;

		stage.addActor(new FadeInActor());
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// Debug shortcut back to the welcome screen
		if(!K.production && Gdx.input.isKeyJustPressed(248)){
			Main.game.getLoader().load(MenuLoader.Screens.WELCOME);
		}
	}

	@Override
	public void show(){
		super.show();

		// The first-run dialog opens on show() rather than in the constructor. In class mode it is
		// the add-class dialog; otherwise it is the add-student dialog.
		if(showDialogs){
			if(isClassMode()){ 
				showCreateAClassDialog();
			}
			else{
				drawAddStudentDialog();
			}
		}
	}

	public void drawThis(boolean drawClass){
		if(drawClass){		
			drawClassList();
		}
		else{
			drawStudentsLocalProfiles();
		}
		
	}

	/**
	 * Rebuilds the class view from local storage. For each stored class it parses every stored
	 * student and keeps those whose klass id matches, so the work grows with classes times
	 * students. Then it adds the side bar, the add button, help and unlock buttons, and finally
	 * asks for a remote refresh.
	 */
	public void drawClassList(){
		stage.clear();
		classStudentList = false;
		KTable table = new KTable();
		table.top();

		table.fullScreen();

		KTable titletable = new KTable();
		titletable.setPropSize(ResolutionResolver.getWidth(), 60);

		KLabel label = new KLabel("Select your class", "h1-font", Color.WHITE);

		label.setAlignment(Align.center);
		titletable.add(label).width(ResolutionResolver.getProportionalX(ResolutionResolver.getWidth())).height(ResolutionResolver.getProportionalY(80));


		table.add(titletable); 
		List<String> localKlassesStrings = localData.getKlasses();

		klassCells = new ObjectMap<Klass, Cell<?>>();
		klassList = new KTable();
		klassList.fullScreen();
		// With no stored classes only the help text is drawn, but the scroll pane, buttons and
		// refresh still follow.
		if(localKlassesStrings.isEmpty()){
			drawEmptyClassList(klassList);
		}
		else{
			for(String klassStr : localKlassesStrings){
				final Klass klass = new Klass();
				klass.fromJson(klassStr);
	
				List<Student> students = new ArrayList<Student>();
				for(String studentJson: localData.getStudents()){
					Student student = new Student();
	
					// A student JSON that throws IllegalArgumentException is dropped from this
					// class instead of aborting the whole list.
					try{
						student.fromJson(studentJson);
						if(klass.getId().equals(student.getKlassId()))
							students.add(student);
					}catch(IllegalArgumentException e){
						// Ignore this student elegantly
					}
	
				}
				klass.setStudents(students);

				addKlassButton(klassList, klass);
			}
		}

		table.row();

		final KScrollPane scroll = new KScrollPane(klassList);
		scroll.setPropSize(table.getPropWidth(),
				klassList.getPropHeight());
		stage.setScrollFocus(scroll);
		table.add(scroll);

		stage.addActor(table);

		// The side bar switches to the device-only student list.
		stage.addActor(new ClassSideBar(new ClassSideBar.ClassSideBarListener() {
			@Override
			public void clicked() {
				drawStudentsLocalProfiles();	
			}
		}));

		setBackground(new KImage(Assets.getSpriteTextureRegion("common_backgrounds", "Asteroid_Bg")));

		KButton addClassButton = new KButton(Assets.getSpriteTextureRegion("profileselection", "Login_ClassPlussButton"), new KButton.KButtonListener() {
			public void performAction() {
				showCreateAClassDialog();
			}
		});
		addClassButton.setPropPosition(ResolutionResolver.getWidth()-addClassButton.getPropWidth()-20, ResolutionResolver.getHeight()-addClassButton.getPropHeight()-20);
		stage.addActor(addClassButton);

		// Magic unlock
		stage.addActor(getMagicButton());

		// Help button
		addMoreInfoButton();

		// Called last so klassList and klassCells exist before any result reaches updateKlassList.
		refreshClasses();
	}

	private void refreshClasses() {
		// Skips the request when the last one was under 30000 ms ago; the timestamp is set before
		// the request, so a failed call also counts.
		if (lastLoadedKlasses == -1 || TimeUtils.timeSinceMillis (lastLoadedKlasses) > MIN_DELAY_BETWEEN_RELOADS) {
			lastLoadedKlasses = TimeUtils.millis();

			new ProfilesUpdater().refreshKlasses(new DataInterface.DataCallback() {
				
				@Override
				public void onSuccess(Object obj) {
					// The updater is expected to hand back a List<Klass>; the cast is unchecked.
					List<Klass> loadedKlasses = (List<Klass>) obj;
					
					updateKlassList(loadedKlasses);
				}
				
				@Override
				public void onFailed() {
					// Do nothing
				}
			});
		}
	}

	/**
	 * Adds one ship button for a class and records its cell. Clicking shows the class's students
	 * at once from local data, then asks refreshClass for fresh data; delete asks first and
	 * removes the class and its students from local storage.
	 */
	private void addKlassButton(KTable classList, final Klass klass) {
		final Cell<?> klassCell = classList.add(new ShipClassButton(klass, new ShipClassButton.ShipClassButtonListener() {

			@Override
			public void clicked() {
				drawStudentKlassList(klass);

				new ProfilesUpdater().refreshClass(new DataInterface.DataCallback() {
					public void onSuccess(Object klass) {
						final Klass newKlass = (Klass) klass;
						// Only applies fresh students if the class student list is still shown;
						// the update is posted to the render thread because it edits the stage.
						if (classStudentList) {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									updateStudentProfileList(newKlass.getStudents(), true);
								}
							});
						}
					};

					@Override
					public void onFailed() {					
						// Do nothing
					}

					@Override
					public void notFound() {
						super.notFound();

						// A class the server no longer has gets a dialog, and accepting it redraws
						// the class list.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								new AcceptCancelDialog("Class not found", "This class\nno longer exists.", new OKDialog.OKDialogListener() {
									@Override
									public void onAccepted() {
										classStudentList = false;
										drawThis(true);
									}
								}).show();
							}
						});
					}
				}, klass.getStudents(), klass);
			}

			@Override
			public void delete() {
				new AcceptCancelDialog("Deleting " + klass.getKlassName(), "Are you sure you want\nto delete '" + klass.getKlassCode() + "'?", new OKDialog.OKDialogListener() {
					
					@Override
					public void onAccepted() {
						// The id is also recorded in deletedKlasses so a refresh in flight cannot
						// restore the row.
						localData.removeKlass(klass.getId());
						deletedKlasses.add(klass.getId());
						for(String s : localData.getStudents()){
							Student stu = new Student();
							stu.fromJson(s);

							// The null check skips students with no class, which stay on the
							// device list.
							if(stu.getKlassId()!=null&&stu.getKlassId().equals(klass.getId())){
								localData.removeStudent(stu.getId());
							}
						}
						drawThis(true);
					}
				}).show();
			}
		})).pad(ResolutionResolver.getProportionalX(20),ResolutionResolver.getProportionalX(100), ResolutionResolver.getProportionalX(20), ResolutionResolver.getProportionalX(100)).center();

		classList.row();
		
		klassCells.put(klass, klassCell);
	}

	/**
	 * Compares a remote class list with the rows on screen. Rows for classes missing from it are
	 * removed from the stage, and unknown classes not deleted here are appended. Existing rows get
	 * their name label rewritten only when the text differs, so labels that still match are left
	 * alone.
	 */
	private void updateKlassList(List<Klass> loadedKlasses) {
		List<Cell<?>> removeCells = new ArrayList<Cell<?>>();
		for (Klass klass : klassCells.keys()) {
			Debug.debug("ProfileSelection", loadedKlasses.contains(klass) + " " + klass.getKlassName() + " " + loadedKlasses.size());
			if (!loadedKlasses.contains(klass)) {
				removeCells.add(klassCells.get(klass));
			}
		}
		
		// Removal is done in a second loop, after the scan over klassCells has finished.
		for (Cell<?> cell : removeCells) {
			cell.getActor().remove();
		}
		
		for (Klass klass : loadedKlasses) {
			Cell<?> klassCell = klassCells.get(klass);
			if (klassCell == null && !deletedKlasses.contains(klass.getId())) {
				// New
				addKlassButton(klassList, klass);
			}
			else if (klassCell != null) {
				// Existing
				// Hack: Only update text if it actually changed
				KLabel nameLabel = stage.getRoot().findActor("klassName" + klass.getId());
				if (nameLabel != null && !nameLabel.getText().equals(klass.getKlassName())) {
					String name = klass.getKlassName();
					// Long names are cut to 28 characters plus "...". Example: a 35-character name
					// shows as 31 characters.
					if (name.length() > 30)
						name = name.substring(0, 28) + "...";
					nameLabel.setText(name);
				}
			}
		}
		
	}

	private void drawEmptyClassList(KTable classList){
		classList.add(new KLabel("\n\nClass list is empty.", uiSkin, "h4-font",Color.WHITE));
		classList.row();
		KLabel l =new KLabel("\nTo add a class, enter a\nclass code and click 'Download'.", uiSkin, "h4-font",Color.WHITE);
		// 1 is Align.center, so both lines of the hint are centred.
		l.setAlignment(1);
		classList.add(l);
	}

	public void showCreateAClassDialog(){
		// Posted to the render thread so the dialog is built outside the current input or
		// callback.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				new AddAClassDialog(new AddAClassDialog.AddAClassDialogCallback() {
					
					@Override
					public void onComplete(Klass k) {					
						// Redraws from local storage, which now includes the class the dialog
						// added.
						drawThis(true);
					}
				}).show();
			}
		});
	}
	
	/**
	 * Shows students that belong to no stored class, then, at most once per 30 seconds, asks
	 * refreshProfiles to update them.
	 */
	public void drawStudentsLocalProfiles(){
		localProfiles = true;
		stage.clear();
        List<Student> students = getNoClassStudents();
        drawStudentProfilesList(students);
        
        if (lastLoadedStudents == -1 || TimeUtils.timeSinceMillis (lastLoadedStudents) > MIN_DELAY_BETWEEN_RELOADS) {
        	lastLoadedStudents = TimeUtils.millis();
        	
    		new ProfilesUpdater().refreshProfiles(students, new DataInterface.DataCallback() {
    			
    			@Override
    			public void onSuccess(Object obj) {
    				if (localProfiles) { // If on new screen don't update
    					List<Student> newStudents = (List<Student>) obj;
    					updateStudentProfileList(newStudents, false);
    				}
    			}
    			
    			@Override
    			public void onFailed() {

    				// Do nothing
    			}
    		});
        }
	}
	
	/**
	 * Draws the device list with its add-player button, side bar and extra buttons; it does
	 * nothing once a profile has been picked, so a late redraw cannot hide the loading view.
	 */
	private void drawStudentProfilesList(List<Student> students) {
		if (!alreadySelectedProfile) {
			localProfiles = true;
			drawStudentList(students, false);			
			setBackground(new KImage(Assets.getSpriteTextureRegion("profileselection_large", "FuzzSelectionBG")));
						
			KButton addClassButton = new KButton(Assets.getSpriteTextureRegion("profileselection", "Login_StudentPlusButton"), new KButton.KButtonListener() {
				public void performAction() {
					// Clearing localProfiles stops a pending refresh from redrawing the list
					// behind the dialog.
					localProfiles = false;
					drawAddStudentDialog();
				}
			});
			
			addClassButton.setPropPosition(ResolutionResolver.getWidth()-addClassButton.getPropWidth()-20, ResolutionResolver.getHeight()-addClassButton.getPropHeight()-20);
			stage.addActor(addClassButton);
			
			stage.addActor(new StudentListSideBar(new StudentListSideBar.StudentListSideBarListener() {
				public void clicked() {
					localProfiles = false;
					drawClassList();
				}
			}));
			
	        // Magic unlock
			stage.addActor(getMagicButton());

			addMoreInfoButton();
		}
	}

	/**
	 * Opens the add-student dialog. When it completes, the new student becomes the current profile
	 * and class mode is turned off. The loading view is drawn, and endGame runs one second later
	 * through a Timer task.
	 */
	protected void drawAddStudentDialog() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				new AddAStudentDialog(new ProfileSelectDialogCallback() {
					@Override
					public void onComplete(Student profile) {
						Main.game.setCurrentProfile(profile);
						setClassMode(false);
						Gdx.app.postRunnable(new Runnable() {
							public void run() {
								drawLoadingStudent();
								
							}
						});
											
						// The one-second delay gives the 0.8 s check-mark animation time to play
						// before the game ends.
						Timer.schedule(new Timer.Task() {		
							@Override
							public void run() {
								game.endGame();
							}},
						1);
					}
				}).show();
			}
		});
	}

	/**
	 * Shows one class's students from local data, sorted by name ignoring case, with a back button
	 * to the class list. Example: "bob", "Alice", "carl" sort to Alice, bob, carl. The copy keeps
	 * the class's own list unsorted.
	 */
	public void drawStudentKlassList(Klass klass) {
		classStudentList = true;
		stage.clear();

		List<Student> students = new ArrayList<Student>(klass.getStudents());
        Collections.sort(students, new Comparator<Student>() {
			@Override
			public int compare(Student o1, Student o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());			
			}
        });
        
		drawStudentList(students, true);
		
		setBackground(new KImage(Assets.getSpriteTextureRegion("profileselection_large", "Login_StudentBG")));
		
		KButton back = new KButton(Assets.getSpriteTextureRegion("common", "Login_Back"), new KButton.KButtonListener() {
					public void performAction() {
						drawClassList();
						// Cleared after drawClassList, which itself also sets it to false.
						classStudentList = false;
					}
				});
		back.setPropPosition(70, ResolutionResolver.getHeight()-110);
		stage.addActor(back);
	
	}

	/**
	 * Same diff as updateKlassList, but for student rows. Adding the first new row also removes
	 * the "emptyStudentList" message. Rows go into the current studentList, and isClass picks
	 * their blue or orange style.
	 */
	private void updateStudentProfileList(List<Student> profiles, boolean isClass) {
    	List<Cell<?>> removeCells = new ArrayList<Cell<?>>();
		for (Student student : studentCells.keys()) {
			if (!profiles.contains(student)) {
				removeCells.add(studentCells.get(student));
			}
		}
		
		for (Cell<?> cell : removeCells) {
			cell.getActor().remove();
		}
		
		for (Student student : profiles) {
			Cell<?> studentCell = studentCells.get(student);
			if (studentCell == null && !deletedStudents.contains(student.getId())) {
				// New
				Actor emptyMessage = stage.getRoot().findActor("emptyStudentList");
				if (emptyMessage != null)
					emptyMessage.remove();
				addStudentToTable(isClass, studentList, student);
			}
			else if (studentCell != null) {
				// Existing
				// Hack: Only update text if it actually changed
				KLabel nameLabel = stage.getRoot().findActor("profileName" + student.getId());
				if (nameLabel != null && !nameLabel.getText().equals(student.getName())) {
					String name = student.getName();
					if (name.length() > 30)
						name = name.substring(0, 28) + "...";
					nameLabel.setText(name);
				}
			}
		}
		
	}
	
	/**
	 * Builds the student list view, either for the device (isClass false) or for a class. It
	 * starts a fresh studentCells map and studentList table for each draw. Non-empty lists go into
	 * a scroll pane, 400 or 550 proportional units tall. Empty lists show a message but still add
	 * studentList below it, so rows from a later refresh appear there.
	 */
	private void drawStudentList(List<Student> students, boolean isClass){
		studentCells = new ObjectMap<Student, Cell<?>>();
		stage.clear();
		// Hide keyboard if it was used to add student(s).
		Gdx.input.setOnscreenKeyboardVisible(false);
		KTable table = new KTable();
		table.top();

		table.fullScreen();
		
		KTable two = new KTable();

		final KTable studentContainerTable = new KTable();

		KTable titletable = new KTable();
		titletable.setPropSize(ResolutionResolver.getWidth(), 60);

		KLabel label = new KLabel("Players on this device", "h1-font", Color.WHITE);
		if(isClass){
			label.setText("Select your name");
		}

		
		label.setAlignment(Align.center);
		titletable.add(label).width(ResolutionResolver.getProportionalX(ResolutionResolver.getWidth())).height(ResolutionResolver.getProportionalY(60));

		if(!isClass){
			// The device view pushes the list down with a large bottom gap; the class view only
			// pads the title from the top.
			table.add(titletable).padBottom(ResolutionResolver.getProportionalY(280));//magic number for now (could be added to profileselectionGame or somewhere else)
		}
		else{
			table.add(titletable).padTop(ResolutionResolver.getProportionalY(60));
		}
		table.row();
		
		studentContainerTable.row();
		// studentList is created on every draw, so refreshes add rows to the list now on screen.
		studentList = new KTable(); 
		if(!students.isEmpty()){
			studentList.setPropSize(ResolutionResolver.getWidth(), ResolutionResolver.getHeight()-60);
			for(final Student student : students){
				addStudentToTable(isClass, studentList, student);			
			}
			KScrollPane scroll = new KScrollPane(studentList);
			stage.setScrollFocus(scroll);

			if(!isClass){
				studentContainerTable.add(scroll).size(ResolutionResolver.getScreenWidth(), ResolutionResolver.getProportionalY(400));  
			}
			else{
				studentContainerTable.add(scroll).size(ResolutionResolver.getScreenWidth(), ResolutionResolver.getProportionalY(550));
			}
		}
		else{
			KTable t = new KTable();
			// This name lets updateStudentProfileList find and remove the message when students
			// arrive.
			t.setName("emptyStudentList");
			t.setPropHeight(ResolutionResolver.getWidth());
			
			t.add(new KLabel("Player list is empty.", "h2-font", Color.WHITE)).padTop(ResolutionResolver.getProportionalX(100)).center();
			t.row().padTop(ResolutionResolver.getProportionalX(10));

			if(isClass)
			{
				t.add(new KLabel("To add students to this class go to the Kodable Dashboard.", "h4-font", Color.WHITE)).center();
			}
			else{
				String text = "To create a new player click 'Add a Player'"; 		
				KLabel l2 = new KLabel(text, uiSkin, "h4-font",Color.WHITE);
				l2.setAlignment(1);
				l2.setColor(Color.WHITE);
				t.add(l2).center();
			}
			
			studentContainerTable.add(t);
			studentContainerTable.row();
			studentContainerTable.add(studentList);
		}

		if(!isClass){
			// Device lists sit at the bottom of their cell, class lists at the top.
			two.add(studentContainerTable).pad(0, ResolutionResolver.getProportionalX(10), 0, ResolutionResolver.getProportionalX(10)).bottom();
		}
		else{
			two.add(studentContainerTable).pad(0, ResolutionResolver.getProportionalX(10), 0, ResolutionResolver.getProportionalX(10)).top();
		}
		table.add(two);

		stage.addActor(table);
	}

	private void addStudentToTable(boolean isClass, KTable t,
			final Student student) {
		// Each row's cell is recorded so later refreshes can remove it by student.
		Cell<?> studentCell = t.add(getStudentCell(student, isClass)).pad(ResolutionResolver.getProportionalY(5));
		studentCells.put(student, studentCell);
		t.row();
	}

	/**
	 * Builds one student row: the fuzz image, a name label capped at 28 + "...", and for device
	 * lists the student code and a delete button. Class rows use the blue button image and device
	 * rows the orange one. A hover raises the button scale from 1.1 x 1.2 to 1.15 x 1.25 over 0.1
	 * s.
	 */
	private KTable getStudentCell(final Student student, final boolean classList) {
		KTable studentTable = new KTable();

		final KTable buttonTable = new KTable();
		buttonTable.setTouchable(Touchable.enabled);

		studentTable.add(buttonTable);

		String buttonImage = "Login_OrangeStudent";
		if(classList){
			buttonImage = "Login_BlueStudent";
		}
		final KImage btn = new KImage(Assets.getSpriteTextureRegion("profileselection_large", buttonImage)); 
		btn.setScale(1.1f, 1.2f);
		btn.setOrigin(Align.center);
		buttonTable.addActor(btn);
		btn.setPropPosition(20, 9);

		studentTable.setPropWidth(ResolutionResolver.getWidth());
		KImage fuzz = new KImage(Assets.getSpriteTextureRegion("fuzz", student.getFuzzData().getCurrentFuzz().getFuzzRollingTexture()));
		buttonTable.add(fuzz).size(ResolutionResolver.getProportionalY(60)).pad(ResolutionResolver.getProportionalX(10));

		KTable nameT = new KTable();

		String name = student.getName();
		if (name.length() > 30)
			name = name.substring(0, 28) + "...";
		
		KLabel p = new KLabel(name, uiSkin, "h4-font", Color.BLACK);
		p.setName("profileName" + student.getId());
		p.setAlignment(1);

		nameT.add(p).width(ResolutionResolver.getProportionalX(480));

		if(!classList){
			nameT.row();
			KLabel l = new KLabel("Student Code: " + student.getStudentCode(), uiSkin, "body",Color.BLACK);
			l.setAlignment(1);
			nameT.add(l).width(ResolutionResolver.getProportionalX(480));
		}
		buttonTable.add(nameT).center().width(ResolutionResolver.getProportionalX(480));

		if(!classList){
			KImage remove = new KImage(Assets.getSpriteTextureRegion("profileselection", "DeleteButton")); 

			studentTable.add(remove).size(ResolutionResolver.getProportionalX(50)).padLeft(ResolutionResolver.getProportionalX(80));

			remove.addListener(new ClickListener(){
				public void clicked (InputEvent event, float x, float y) {
					new AcceptCancelDialog("Deleting " + student.getName(), "Are you sure you want\nto delete '" + student.getStudentCode() + "'?", new OKDialog.OKDialogListener() {
						
						@Override
						public void onAccepted() {
							// Deletes locally, records the id against refreshes, and redraws the
							// device list. If the current profile is this student, it is cleared.
							localData.removeStudent(student.getId());
							deletedStudents.add(student.getId());

							drawThis(false);
							if (Main.game.getProfile() != null && Main.game.getProfile().getStudent() != null && Main.game.getProfile().getStudent().getId().equals(student.getId())) {
								Main.game.setCurrentProfile(null);
							}
						}
					}).show();
				}
			});
		}

		buttonTable.addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y) {
				// selectProfile runs first, then the chosen mode is saved so the next visit opens
				// the same kind of list.
				classStudentList = false;
				selectProfile(student);	
				setClassMode(classList);
			}
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor){
				btn.addAction(KActions.scaleTo(1.15f, 1.25f, .1f));
			}
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor){
				btn.addAction(KActions.scaleTo(1.1f, 1.2f, .1f));
			}
		});

		return studentTable;
	}

	/**
	 * Shows the loading view and fetches the student by code. Success uses the fetched student,
	 * and failure falls back to the local copy; both end the game. notFound removes the student
	 * from local storage, shows a dialog, and on accept clears the selection flag and redraws the
	 * saved mode's list.
	 */
	private void selectProfile(final Student student) {
		alreadySelectedProfile = true;
		drawLoadingStudent();
		Debug.debug("Profile select", "Downloading " + student.getStudentCode());
		Main.game.getData().fetchStudentByStudentCode(student.getStudentCode(), true, true, new DataInterface.DataCallback() {

			@Override
			public void onSuccess(Object obj) {
				classStudentList = false;
				final Student student = (Student) obj;
				Main.game.setCurrentProfile(student);

				game.endGame();
			}

			@Override
			public void onFailed() {
				// Try using cache/local						
				Main.game.setCurrentProfile(student);
				game.endGame();
			}
			
			@Override
			public void notFound() {
				super.notFound();
				Main.game.getData().getDisk().getLocal().removeStudent(student.getId());
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						new OKDialog("Invalid profile", "This student doesn't exist.", new OKDialog.OKDialogListener() {
							@Override
							public void onAccepted() {
								alreadySelectedProfile = false;
								drawThis(isClassMode());
							}
						}).show();
					}
				});
				
			}
			
		});
	}
	
	/**
	 * Gets only students that are not in a class
	 * @return List of students without class
	 */
	private List<Student> getNoClassStudents(){
		// Keeps a student when its klass id is null or matches no stored class. Example: a student
		// with klass id "abc" after class "abc" was deleted shows in the device list.
		List<String> studentsJson = Main.game.getData().getDisk().getLocal().getStudents();
		List<String> klasses = Main.game.getData().getDisk().getLocal().getKlasses();

		List<Student> students = new ArrayList<Student>(studentsJson.size());
		for(int i = 0; i < studentsJson.size(); i++){
			String studentJson = studentsJson.get(i);
			Student student = new Student();
			student.fromJson(studentJson);
			
			// Check student is in a class
			boolean isStudentInKlass = false;
			if(student.getKlassId()!=null){
				for(String klassJson : klasses){
					final Klass klass = new Klass();
					klass.fromJson(klassJson);
					
					if(student.getKlassId()!=null&&student.getKlassId().equals(klass.getId())){
						// this student is in this klass
						isStudentInKlass = true;
					}				
				}
			}
			
			if(!isStudentInKlass)
				students.add(student);
		}
		
		return students;
	}
	
	private void drawLoadingStudent(){
		stage.clear();
		KTable table = new KTable();
		table.fullScreen();

		table.top();
		table.row();
		table.add(new KLabel("Success!",  "h1-font", Color.BLACK)).pad(ResolutionResolver.getProportionalX(70));

		table.row();

		KImage img = new KImage(Assets.getSpriteTextureRegion("common", "LoadingCheck"));
		img.setOrigin(Align.center);
		// The check mark starts at 1% size and swings out to full size over 0.8 s.
		img.setScale(.01f);
		img.addAction(KActions.scaleTo(1f, 1f, .8f, Interpolation.swingOut));
		table.add(img).pad(ResolutionResolver.getProportionalX(70));


		table.row();
		table.add(new KLabel("Loading your profile...",  "h1-font", Color.BLACK)).pad(ResolutionResolver.getProportionalX(70));


		stage.addActor(table);
	}

	public boolean isClassMode(){
		// Defaults to false, so with no saved value the device student list opens.
		return props.getBoolean("class_mode", false);
	}

	public void setClassMode(boolean isClass){
		props.putBoolean("class_mode", isClass);

		// Flushed right away so the mode survives even if the app stops before the game ends.
		props.flush();
	}

	@Override
	public void dispose() {
		super.dispose();	
	}
	
	/**
	 * Adds the help button only when K.isMoreInfoVisible() allows it; MoreInfoDialog opens only
	 * after the number pad dialog reports a correct entry.
	 */
	private void addMoreInfoButton() {
		if(K.isMoreInfoVisible()){
			KButton moreInfoButton = new KButton(Assets.getSpriteTextureRegion("common", "Button_Curriculum"), new KButton.KButtonListener() {
				@Override
				public void performAction() {
					new NumberPadDialog(new NumberPadDialog.NumberPadDialogCallback() {
						@Override
						public void onCorrect() {
							new MoreInfoDialog().show();
						}
					}).show();
				}
			});
			moreInfoButton.setPropPosition(ResolutionResolver.getWidth()-moreInfoButton.getPropWidth()-10, 10);
			stage.addActor(moreInfoButton);
		}
	}
	
	/**
	 * Returns a 150 x 150 actor in the bottom-left corner. Outside production, and only while the
	 * ALL pack is not bought, a fifth quick tap on it saves that purchase and removes the listener
	 * so it fires once. Otherwise it returns a bare actor with no listener.
	 */
	private KActor getMagicButton() {
		final KActor btn = new KActor();
		if (!K.production && !Main.game.getIAP().isPurchased(Product.Pack.ALL)) {
			btn.setPropSize(150, 150);
			btn.setPropPosition(0, 0);
	        // Magic button to add content for testing
			btn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (getTapCount() == 5) {
						btn.removeListener(this);
						Main.game.getIAP().savePurchase(Product.Pack.ALL);
						new OKDialog("Content unlocked", "All concepts have\nbeen unlocked").show();
					}
				}
			});
		}
		return btn;
	}

	/**
	 * Implemented in drawAddStudentDialog to receive the student the add-student dialog created.
	 */
	public static interface ProfileSelectDialogCallback {
		public void onComplete(Student profile);
	}
}
