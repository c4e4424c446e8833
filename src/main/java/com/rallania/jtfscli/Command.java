package com.rallania.jtfscli;

import com.rallania.jtfscli.util.TFSConnectionFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

/**
 * Base for subcommands. Subclasses implement the credentialed run, and run(String[]) collects the
 * credentials before calling it.
 */
public abstract class Command {
	protected final TFSConnectionFactory connectionFactory;
	
	public Command(TFSConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}
	
	public Command() {
		this(new TFSConnectionFactory());
	}
	
	public abstract void run(String[] args, String username, String password) throws Exception;
	
	public void run(String[] args) throws Exception {
		String username, password;
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		Map<String, String> parsedArgs = ArgParser.parse(Arrays.asList(args));
		
		// The -login value is split at its first comma into user name and password; without a
		// comma it is the user name and the password is empty. Without -login, both are read from
		// standard input.
		if (parsedArgs.containsKey("-login")) {
			String login = parsedArgs.get("-login");
			int commaIndex = login.indexOf(',');
			username = commaIndex == -1 ? login : login.substring(0, commaIndex);
			password = commaIndex == -1 ? "" : login.substring(commaIndex + 1);
		} else {
			System.out.print("username: ");
			username = br.readLine();
			System.out.print("password: ");
			password = br.readLine();
		}
		
		run(args, username, password);
	}
}
