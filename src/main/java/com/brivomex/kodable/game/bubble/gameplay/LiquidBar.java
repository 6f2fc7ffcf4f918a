/*
 * Simulates a pile of bubble-textured particles falling into a walled bucket with Box2D and shows
 * them as scene2d actors. The constructor builds the static bucket, spawns 100 dynamic boxes
 * through ParticleGenerator, and schedules goDown. Each draw steps the shared World, and each
 * Particle then copies its body's angle and position onto itself. goDown drains the low particles
 * in up to two steps, one per star lost, by destroying their bodies and removing their actors.
 */
package com.brivomex.kodable.game.bubble.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KImage;
import com.brivomex.kodable.gfx.ResolutionResolver;

import java.util.ArrayList;
import java.util.List;

public class LiquidBar extends KGroup {


	/**
	 * Counts the remaining drain steps. goDown only acts while this is above 1, so it can drop at
	 * most twice (3 to 2 to 1).
	 */
	private int stars = 3;
	
	private final Box2DDebugRenderer debugRenderer = new Box2DDebugRenderer();
	/**
	 * A gravity of -98 on y pulls the particles toward the floor, and true lets resting bodies
	 * sleep.
	 */
	private final World world = new World(new Vector2(0, -98f), true);

	private final ParticleGenerator gen = new ParticleGenerator();

	/**
	 * Holds the live particles; goDown removes an entry when it destroys that particle's body.
	 */
	private List<Particle> particles = new ArrayList<Particle>(300);

	/**
	 * Picks a random BubbleType on every call, so each particle gets its own random texture.
	 */
	private static TextureRegion getTextureRegion() {
		Array<Bubble.BubbleType> arr = new Array<Bubble.BubbleType>(Bubble.BubbleType.values());
		return arr.random().getVariableTextureRegion();
	}

	public LiquidBar() {
		
		createBucket();
		
		// Spawn heights step by 9, giving y values 0, 9, ... 891 before proportional scaling, so
		// the boxes start stacked and fall in sequence.
		for (int i = 0; i < 100; i++) {
			Particle img = gen.create(i * 9f);
			particles.add(img);
			addActor(img);
		}
		
		setPropPosition(450, -80);
		
		// With libGDX Timer a repeat count of 4 means five runs, at 10, 20, 30, 40 and 50 seconds.
		// Only the first two change anything, because goDown stops once stars reaches 1.
		Timer.schedule(new Timer.Task() {
			
			@Override
			public void run() {
				goDown();
				
			}
		}, 10, 10, 4);
	}
	
	private void createBucket() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;

		Body b = world.createBody(bodyDef);
		b.setTransform(20,400, 0);

		PolygonShape shape = new PolygonShape();
		// setAsBox takes half extents, so each wall is 20 wide and 2000 tall. The same shape and
		// fixture def serve both walls before the shape is disposed, which is allowed because
		// Box2D copies the shape into the fixture.
		shape.setAsBox(10, 1000);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 1f;
		fixtureDef.restitution = 1;
		b.createFixture(fixtureDef);
		
		b = world.createBody(bodyDef);
		b.setTransform(100,400, 0);
		b.createFixture(fixtureDef);
		
		shape.dispose();
		
		// The floor is 200 wide and 20 tall, centred at x 100, and the fixture def is reused with
		// only its shape swapped.
		PolygonShape shape1 = new PolygonShape();
		shape1.setAsBox(100, 10);
		b = world.createBody(bodyDef);
		b.setTransform(100,0, 0);
		fixtureDef.shape = shape1;

		b.createFixture(fixtureDef);
		
		shape1.dispose();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Steps with the frame's delta, 6 velocity and 2 position iterations, before any child is
		// drawn.
		world.step(Gdx.graphics.getDeltaTime(), 6, 2);
		super.draw(batch, parentAlpha);
	}
	
	public void dispose() {
		world.dispose();
	}

	public class Particle extends KImage {

		private final Body b;

		public Particle(Body b) {
			super(LiquidBar.getTextureRegion());
			setTouchable(Touchable.disabled);
			this.b = b;
			setScale(.5f);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The image is drawn before its transform is refreshed, so the screen shows the body
			// state read on the previous frame.
			super.draw(batch, parentAlpha);
			setRotation(b.getAngle());
			setPropPosition(b.getPosition().x, b.getPosition().y);
		}

		public Body getBody() {
			return b;
		}

	}

	public class ParticleGenerator {
		public Particle create(float y) {
			BodyDef bodyDef = new BodyDef();
			bodyDef.type = BodyDef.BodyType.DynamicBody;

			Body b = world.createBody(bodyDef);
			b.setTransform(ResolutionResolver.getProportionalX((float) (30 + (Math.random() * 20))), ResolutionResolver.getProportionalY(y), 0);

			
			PolygonShape shape = new PolygonShape();
			shape.setAsBox(ResolutionResolver.getProportionalX(10), ResolutionResolver.getProportionalY(10));

			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.shape = shape;
			fixtureDef.density = 1f;
			fixtureDef.restitution = 1;
			b.createFixture(fixtureDef);
			shape.dispose();

			Particle img = new Particle(b);
			return img;
		}
	}
	
	public void goDown() {
		if(stars > 1) {
			// Iterating over a copy lets the loop remove from particles without a
			// ConcurrentModificationException.
			for (Particle b : new ArrayList<Particle>(particles)) {
				if(b.getBody().getPosition().y < 180) {
					world.destroyBody(b.getBody());
					// The actor stays on stage for 2 seconds after its body is gone, then removes
					// itself.
					b.addAction(Actions.sequence(Actions.delay(2), Actions.run(new Runnable() {public void run() {b.remove();} })));
					particles.remove(b);
				}
			}
			stars--;
		}
	}

}
